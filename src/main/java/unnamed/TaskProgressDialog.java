package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norbera.voa.app.SettingsActivity;

/**
 * Progress dialog of a settings task; cancelling it (back key) cancels the task while it runs.
 */
public final class TaskProgressDialog extends ProgressDialog implements DialogInterface.OnCancelListener {

	final SettingsActivity activity;
	private final AsyncTask task;

	public TaskProgressDialog(Context context, SettingsActivity activity, AsyncTask task) {
		super(context);
		this.activity = activity;
		this.task = task;
		setOnCancelListener(this);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (SettingsActivity.getTaskState(activity) == 1) {
			task.cancel(true);
			SettingsActivity.setTaskState(activity, 2);
		}
	}
}
