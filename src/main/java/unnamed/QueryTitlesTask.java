/*
 * Loads the fragment's title list off the UI thread and puts it on screen. onPreExecute shows the
 * progress bar, and queryTitles calls the fragment's queryTitleList. If the fragment is still
 * attached, onPostExecute hides the bar, replaces mTitleList with the result and redraws the list
 * view.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.model.Title;

import java.util.List;

/**
 * 查询标题列表并更新界面
 * 
 * @ClassName: QueryTitlesTask
 */
final public class QueryTitlesTask extends AsyncTask<Object, Void, List<Title>>
{
    final AbstractTitleFragment fragment;

    public QueryTitlesTask(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected List<Title> doInBackground(Object... params)
    {
        // 查询列表
        return this.queryTitles();
    }

    @Override
    protected void onPostExecute(List<Title> titles)
    {
        // When the fragment has no activity or is detached, the result is dropped and the progress
        // bar is left as it is.
        if (this.fragment.getActivity() == null) {
            Log.d(this.fragment.mTag, "getActivity() is null!");
        }
        else if (!this.fragment.isAdded()) {
            Log.d(this.fragment.mTag, "Fragment is not added");
        }
        else {
            // 列表
            this.fragment.setProgressbarVisibility(View.GONE);
            // The list is cleared even when titles is null or empty, so a failed or empty query
            // shows an empty list.
            this.fragment.mTitleList.clear();
            if (titles != null && !titles.isEmpty()) {
                this.fragment.mTitleList.addAll(titles);
            }
            // 更新列表
            this.fragment.updateListView(this.fragment.mTitleList);
        }
    }

    @Override
    protected void onPreExecute()
    {
        // 显示刷新
        this.fragment.setProgressbarVisibility(View.VISIBLE);
    }

    /**
     * 查询列表
     */
    private List<Title> queryTitles()
    {
        List<Title> titles = null;
        try {
            titles = this.fragment.queryTitleList();
        }
        catch (Exception e) {
            // An exception is logged and leaves titles null, which onPostExecute treats as an
            // empty list.
            Log.e(this.fragment.mTag, e.getMessage(), e);
        }
        return titles;
    }
}
