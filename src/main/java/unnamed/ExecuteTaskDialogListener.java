package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * 确认后以两个字符串参数执行异步任务
 * 
 * @see #onClick(DialogInterface, int)
 * @ClassName: ExecuteTaskDialogListener
 */
public final class ExecuteTaskDialogListener implements DialogInterface.OnClickListener
{
    final CourseUseServiceActivity activity;
    private final AsyncTask task;
    private final String speed;
    private final String rate;

    public ExecuteTaskDialogListener(CourseUseServiceActivity activity,
                                     AsyncTask task,
                                     String speed, String rate)
    {
        this.activity = activity;
        this.task = task;
        this.speed = speed;
        this.rate = rate;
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
        // The dialog closes before the task starts, whichever button was pressed.
        dialog.dismiss();
        // The task receives speed then rate as its two string parameters; an AsyncTask can run
        // only once, so a second click throws IllegalStateException.
        this.task.execute(new String[] { this.speed, this.rate });
    }
}
