package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * 关闭对话框
 * 
 * @see #onClick(DialogInterface, int)
 * @ClassName: DismissDialogListener
 */
public final class DismissDialogListener implements
        DialogInterface.OnClickListener
{
    /**
     * Held but never read in this listener.
     */
    final CourseUseServiceActivity activity;

    public DismissDialogListener(CourseUseServiceActivity activity)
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
        // Only closes the dialog; the activity reference is kept but not used.
        dialog.dismiss();
    }
}
