/*
 * Saves one Title, with its favorite flag, through the fragment's title service on a background
 * thread. Only titles[0] is saved, an exception is just logged, and onPostExecute does nothing
 * with the returned Title.
 */
package unnamed;

import android.os.AsyncTask;

import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;

/**
 * 保存Title（收藏状态）
 * 
 * @ClassName: SaveFavoriteTask
 */
final public class SaveFavoriteTask extends AsyncTask<Title, Void, Title>
{
    final AbstractTitleFragment fragment;

    public SaveFavoriteTask(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected Title doInBackground(Title... titles)
    {
        return this.saveFavorite(titles);
    }

    @Override
    protected void onPostExecute(Title result)
    {
    }

    private Title saveFavorite(Title... titles)
    {
        Title title = titles[0];
        try {
            this.fragment.mTitleService.save(title);
        }
        catch (Exception e) {
            // The log tag is this fixed string, not the fragment's mTag.
            LogUtil.e("FavoritesFragment", e.getMessage(), e);
        }
        return title;
    }
};
