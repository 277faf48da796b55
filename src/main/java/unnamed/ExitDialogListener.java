package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.BaseMainActivity;

/**
 * 确认退出对话框监听器
 * 
 * @ClassName: ExitDialogListener
 * @see #onClick(DialogInterface, int)
 */
public final class ExitDialogListener implements
        DialogInterface.OnClickListener
{
    final BaseMainActivity activity;

    public ExitDialogListener(BaseMainActivity activity)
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
        // The dialog closes before the exit runs.
        dialog.dismiss();
        // 真正的退出
    	BaseMainActivity.doExit(this.activity);
    }
}
