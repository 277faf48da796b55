/*
 * Checks or unchecks every title in the fragment's list based on the label of the tapped TextView,
 * then calls notifyDataSetChanged so the rows redraw.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.norbera.voa.R;
import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.model.Title;

/**
 * 全选/全不选
 * 
 * @see #onClick(View)
 * @ClassName: SelectAllClickListener
 */

public final class SelectAllClickListener implements View.OnClickListener
{
    final AbstractTitleFragment fragment;

    public SelectAllClickListener(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // 全选
        boolean selectAll = ((TextView) v).getText().equals(
                this.fragment.getString(R.string.menu_select_all));
        // Any label other than the select-all string clears every check; the label itself is not
        // changed here.
        for (Title title : this.fragment.mTitleList) {
            // 全选/全不选
            title.setChecked(selectAll);
        }
        this.fragment.mAdapter.notifyDataSetChanged();
    }
}
