/*
 * Toggles the favorite flag of one Title when its button is tapped. The button image and a short
 * toast follow the new state, and the changed Title is then handed to the fragment's updateTitle
 * to be stored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.AbstractTitleFragment.MySimpleArrayAdapter;
import com.norbera.voa.model.Title;

public final class FavoriteClickListener implements View.OnClickListener
{
    final MySimpleArrayAdapter adapter;
    /**
     * The row's Title; its favorite flag is changed in place on this object.
     */
    private Title title;

    public FavoriteClickListener(
            MySimpleArrayAdapter adapter,
            Title title)
    {
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public void onClick(View v)
    {
        ImageButton ibtn = (ImageButton) v;
        // 切换状态
        if (this.title.isFavorites()) {
            // 取消收藏
            ibtn.setImageDrawable(MySimpleArrayAdapter.getFavoriteOffDrawable(this.adapter));
            Toast.makeText(MySimpleArrayAdapter.getAdapterContext(this.adapter),
                    MySimpleArrayAdapter.getAdapterContext(this.adapter).getString(R.string.favorite_dismiss), Toast.LENGTH_SHORT)
                    .show();
            // The flag is set after the image and toast but before updateTitle below, so the
            // stored Title carries the new value.
            this.title.setFavorites(false);
        }
        else {
            // 收藏
            ibtn.setImageDrawable(MySimpleArrayAdapter.getFavoriteOnDrawable(this.adapter));
            Toast.makeText(MySimpleArrayAdapter.getAdapterContext(this.adapter),
                    MySimpleArrayAdapter.getAdapterContext(this.adapter).getString(R.string.favorite_add), Toast.LENGTH_SHORT)
                    .show();
            this.title.setFavorites(true);
        }
        // 存入数据库
        MySimpleArrayAdapter.getFragment(this.adapter).updateTitle(this.title);
    }
}
