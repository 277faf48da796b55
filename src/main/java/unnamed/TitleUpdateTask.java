/*
 * Saves the given title on a background thread and then, if the fragment is still attached,
 * reloads its list. Only the first title passed to execute is used.
 */
package unnamed;

import android.os.AsyncTask;

import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;

/**
 * Saves a title's favourite flag and reloads the list, so an unmarked favourite leaves it.
 */
public final class TitleUpdateTask extends AsyncTask<Title, Void, Title>
{
    final AbstractTitleFragment fragment;

    public TitleUpdateTask(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected Title doInBackground(Title... titles)
    {
        try {
            this.fragment.mTitleService.save(titles[0]);
        }
        catch (Exception e) {
            LogUtil.e(this.fragment.mTag, e.getMessage(), e);
        }
        // Returned even when the save failed, so the list reloads either way and shows what the
        // database holds.
        return titles[0];
    }

    @Override
    protected void onPostExecute(Title result)
    {
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            AbstractTitleFragment.reloadList(this.fragment);
        }
    }
}
