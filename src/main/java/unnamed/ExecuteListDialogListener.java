package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norbera.voa.app.AbstractTitleFragment;

import java.util.List;

/**
 * 确认后执行异步任务<br>
 * 参数list是异步任务执行的参数列表
 * 
 * @ClassName: ExecuteListDialogListener
 */
public final class ExecuteListDialogListener implements DialogInterface.OnClickListener
{
    final AbstractTitleFragment fragment;
    private final AsyncTask task;
    private final List list;

    public ExecuteListDialogListener(AbstractTitleFragment fragment,
                                     AsyncTask task, List list)
    {
        this.fragment = fragment;
        this.task = task;
        this.list = list;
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
        dialog.dismiss();
        // The fragment is prepared before the task runs; the task can execute only once.
        AbstractTitleFragment.prepareBatchTask(this.fragment);
        // The list is passed as the single parameter, which BatchDownloadTask reads as params[0].
        this.task.execute(this.list);
    }
}
