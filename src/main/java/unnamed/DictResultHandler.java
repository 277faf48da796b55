package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbera.voa.R;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.word.model.Word;

/**
 * Receives DictQueryRunnable's lookup ("translate": an optional "[phonetic]" first line, then the
 * meaning; null when the word is not in the dictionary) and shows it in the dictionary panel in
 * place of the lesson content.
 */
public final class DictResultHandler extends Handler
{
	final CourseUseServiceActivity activity;

	public DictResultHandler(CourseUseServiceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		String translation = msg.getData().getString("translate");
		String text = CourseUseServiceActivity.getSelectedWord(activity);
		String phonetic = null;
		String meaning = translation;
		if (translation != null && translation.startsWith("[")) {
			int end = translation.indexOf("]\n");
			if (end > 0) {
				phonetic = translation.substring(1, end);
				meaning = translation.substring(end + 2);
			}
		}

		Word word = new Word();
		word.setText(text);
		word.setPhonetic(phonetic);
		word.setMeaning(meaning);
		CourseUseServiceActivity.setCurrentWord(activity, word);

		CourseUseServiceActivity.getTitleText(activity).setText(text);
		CourseUseServiceActivity.getWordText(activity).setText(phonetic == null ? "" : "[" + phonetic + "]");
		if (meaning != null) {
			CourseUseServiceActivity.getWordMeaningText(activity).setText(meaning);
		} else {
			CourseUseServiceActivity.getWordMeaningText(activity).setText(R.string.dict_word_not_found);
		}
		CourseUseServiceActivity.getMainContent(activity).setVisibility(View.GONE);
		CourseUseServiceActivity.getDictPanel(activity).setVisibility(View.VISIBLE);
	}
}
