package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.service.PreferenceService;

/**
 * 字体大小选择对话框的监听器设置Dialog按钮的监听操作
 * 
 * @see #onClick(DialogInterface, int)
 * @ClassName: FontSizeDialogListener
 */

// 同步改变课程页面的字体大小
public final class FontSizeDialogListener implements
        DialogInterface.OnClickListener
{
    final CourseUseServiceActivity activity;

    public FontSizeDialogListener(CourseUseServiceActivity activity)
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
        // The clicked item position is stored as the font size, so list order must match the
        // stored values.
        PreferenceService.setFontSize(this.activity, which);
        // Applied right away so the course page changes without reopening it.
        CourseUseServiceActivity.changeFontSize(this.activity, which);
        // Dismissed last, after the setting is saved and applied.
        dialog.dismiss();
    }
}
