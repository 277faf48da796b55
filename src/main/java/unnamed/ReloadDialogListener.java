/*
 * Handles a dialog button by closing the dialog and then reloading the fragment's title list
 * through AbstractTitleFragment.reloadList, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.AbstractTitleFragment;

public final class ReloadDialogListener implements DialogInterface.OnClickListener
{
    final AbstractTitleFragment fragment;

    public ReloadDialogListener(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // 重载列表
        AbstractTitleFragment.reloadList(this.fragment);
    }
}
