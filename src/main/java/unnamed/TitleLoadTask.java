package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.norbera.voa.app.TitleFragment;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.NetworkService;
import com.norbera.voa.service.PreferenceService;

import java.util.List;

/**
 * Shows the book's titles from the database, newest first, the pages read so far; then, when
 * auto refresh is on and the book is due for an update, refreshes it from the web as the menu does.
 */
final public class TitleLoadTask extends AsyncTask<Object, Void, List<Title>>
{
    final TitleFragment fragment;

    public TitleLoadTask(TitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        this.fragment.setProgressbarVisibility(View.VISIBLE);
    }

    @Override
    protected List<Title> doInBackground(Object... params)
    {
        try {
            return TitleFragment.mTitleService.queryByBookAttrId(TitleFragment.bookAttr,
                    this.fragment.mCurrentPageNumber, 1);
        }
        catch (Exception e) {
            Log.e(this.fragment.mTag, e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Title> titles)
    {
        if (this.fragment.getActivity() == null || !this.fragment.isAdded()) {
            Log.d(this.fragment.mTag, "Fragment is not added");
            return;
        }
        this.fragment.setProgressbarVisibility(View.GONE);
        this.fragment.mTitleList.clear();
        if (titles != null) {
            this.fragment.mTitleList.addAll(titles);
        }
        this.fragment.updateListView(this.fragment.mTitleList);

        if (PreferenceService.isAutoRefreshTitleList(this.fragment.getActivity())
                && TitleFragment.getBookAttrService().needUpdate(TitleFragment.bookAttr)
                && new NetworkService(this.fragment.getActivity()).isAvailable()) {
            this.fragment.updateTitle();
        }
    }
}
