/*
 * Runs the title service's update for the fragment's current book off the main thread. It stamps
 * the book with the current time and, when titles were added, with the newest title's publish
 * date, then saves the book. The count of new titles, or null on any exception, picks the toast
 * and decides whether the list reloads.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.app.TitleFragment;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Title;

import java.util.Calendar;
import java.util.List;

/**
 * Fills the book's title list from its web site through its source parser, records the update on
 * the book and reloads the list. A failed refresh only says so; the list stays as it was.
 */
final public class TitleRefreshTask extends AsyncTask<Object, Void, Integer>
{
    final TitleFragment fragment;

    public TitleRefreshTask(TitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        this.fragment.setProgressbarVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Object... params)
    {
        BookAttr bookAttr = TitleFragment.bookAttr;
        try {
            int count = TitleFragment.mTitleService.updateList(bookAttr);
            // The check time is recorded even when count is 0.
            bookAttr.setLastUpdateDate(Calendar.getInstance().getTime());
            if (count > 0) {
                // Page 0 with one item is the newest title, since the list is ordered newest
                // first, so index 0 holds the latest publish date.
                List<Title> newest = TitleFragment.mTitleService.queryByBookAttrId(bookAttr, 0, 1);
                bookAttr.setPubDate(newest.get(0).getPubDate());
            }
            TitleFragment.getBookAttrService().save(bookAttr);
            return count;
        }
        catch (Exception e) {
            Log.e(this.fragment.mTag, e.getMessage(), e);
            // Null rather than 0 marks failure, so onPostExecute can tell an error from a refresh
            // that found no new titles.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer count)
    {
        // The task may finish after the fragment is detached; then there is no toast and no
        // reload.
        if (this.fragment.getActivity() == null || !this.fragment.isAdded()) {
            Log.d(this.fragment.mTag, "Fragment is not added");
            return;
        }
        this.fragment.setProgressbarVisibility(View.GONE);
        String message = count == null ? this.fragment.getString(R.string.refresh_failed)
                : count == 0 ? this.fragment.getString(R.string.refresh_no_new_titles)
                : this.fragment.getString(R.string.refresh_new_titles, count);
        Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        if (count != null) {
            AbstractTitleFragment.reloadList(this.fragment);
        }
    }
}
