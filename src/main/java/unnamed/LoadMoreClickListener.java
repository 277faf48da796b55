package unnamed;

import android.view.View;

import com.norbera.voa.word.app.NewWordFrament;

/**
 * The new-word list's footer button: asks for one more page and reloads.
 */
public final class LoadMoreClickListener implements View.OnClickListener
{
	final NewWordFrament fragment;

	public LoadMoreClickListener(NewWordFrament fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.mCurrentPageNumber++;
		NewWordFrament.triggerLoad(fragment);
	}
}
