/*
 * Loads one page of new words off the UI thread and feeds them into the fragment. onPreExecute
 * shows the progress bar. doInBackground queries the service for the fragment's current page.
 * onPostExecute hides the bar, replaces the fragment's word list and refreshes the list view.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.norbera.voa.util.LogUtil;
import com.norbera.voa.word.app.NewWordFrament;
import com.norbera.voa.word.model.NewWord;

import java.util.List;

public final class NewWordLoadTask extends AsyncTask<Object, Object, List<NewWord>>
{
	final NewWordFrament fragment;
	
	public NewWordLoadTask(NewWordFrament fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected final void onPreExecute()
	{
		NewWordFrament.applyProgressbarVisibility(fragment, ProgressBar.VISIBLE);
	}
	
	@Override
	protected final List<NewWord> doInBackground(Object... params)
	{
		return loadNewWords();
	}
	
	@Override
	protected final void onPostExecute(List<NewWord> result)
	{		
		// The task can finish after the fragment has lost its activity or been removed; returning
		// here skips all view updates, including hiding the progress bar.
		if (fragment.getActivity() == null)
		{
			Log.d(fragment.mTag, "getActivity() is null!");
			return;
		}
		
		if (!fragment.isAdded())
		{
			Log.d(fragment.mTag, "Fragment is not added");
			return;
		}
		
		NewWordFrament.applyProgressbarVisibility(fragment, ProgressBar.GONE);
		NewWordFrament.getNewWords(fragment).clear();
		
		// A null result from a failed query, or an empty page, leaves the list cleared, so the
		// view is refreshed with no words.
		if((result != null) && !result.isEmpty())
		{
			NewWordFrament.getNewWords(fragment).addAll(result);
		}
		
		fragment.updateListView(NewWordFrament.getNewWords(fragment));
	}
	
	private List<NewWord> loadNewWords()
	{
		List<NewWord> list = null;
		
		try
		{
			list = NewWordFrament.getNewWordService(fragment).queryByPage(fragment.mCurrentPageNumber, 1);
		}
		catch (Exception e)
		{
			LogUtil.e(fragment.mTag, e.getMessage(), e);
		}		
		
		return list;
	}	
}
