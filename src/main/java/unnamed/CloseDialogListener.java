package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.BaseMainActivity;

public final class CloseDialogListener implements
        DialogInterface.OnClickListener
{
    /**
     * Held but never read in this listener.
     */
    final BaseMainActivity activity;

    public CloseDialogListener(BaseMainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     * 
     * @param dialog the dialog that received the click
     * @param which the button that was clicked (ex. #BUTTON_POSITIVE) or the
     *            position of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog; nothing else happens and the activity is never used.
        dialog.dismiss();
    }
}
