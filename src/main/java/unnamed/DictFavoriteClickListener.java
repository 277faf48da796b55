package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.word.model.Word;

/**
 * The dictionary panel's favourite button: keeps the looked-up word (with its phonetic and
 * meaning) and adds it to the new-word book; SaveNewWordTask tells whether it was already there.
 */
public final class DictFavoriteClickListener implements View.OnClickListener
{
	final CourseUseServiceActivity activity;

	public DictFavoriteClickListener(CourseUseServiceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Word word = CourseUseServiceActivity.getCurrentWord(activity);
		String text = CourseUseServiceActivity.getSelectedWord(activity);
		// The lookup may not have answered yet; then only the tapped text is saved.
		if (word != null && word.getText().equals(text)) {
			CourseUseServiceActivity.saveWord(activity, word);
		}
		if (text != null) {
			CourseUseServiceActivity.saveNewWord(activity, text);
		}
	}
}
