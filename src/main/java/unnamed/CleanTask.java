package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.SettingsActivity;
import com.norbera.voa.service.CleanService;
import com.norbera.voa.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Cleans the titles published before the date (favourites kept) with their courses and audio,
 * showing the progress in the settings screen's dialog; task state 1 = running, 2 = done or
 * cancelled.
 */
public final class CleanTask extends AsyncTask<Object, Integer, ArrayList<Long>> {

	final SettingsActivity activity;
	private final Date date;

	public CleanTask(SettingsActivity activity, Date date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	protected final void onPreExecute() {
		SettingsActivity.showProgressDialog(activity, this);
		SettingsActivity.setTaskState(activity, 1);
		activity.progressDialog.show();
	}

	@Override
	protected final ArrayList<Long> doInBackground(Object... params) {
		final CleanService cleanService = SettingsActivity.getCleanService(activity);
		cleanService.setCleanListener(new CleanService.CleanListener() {
			@Override
			public void progress(int current, int max) {
				publishProgress(current, max);
			}
		});
		return cleanService.cleanByDate(date);
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		activity.progressDialog.setMax(values[1]);
		activity.progressDialog.setProgress(values[0]);
	}

	@Override
	protected final void onPostExecute(ArrayList<Long> result) {
		SettingsActivity.setTaskState(activity, 2);
		activity.progressDialog.dismiss();
		// An empty result means nothing was older than the date.
		final long count = result.isEmpty() ? 0L : result.get(0);
		final long space = result.isEmpty() ? 0L : result.get(1);
		Log.d("SettingsActivity", "cleaned " + count + ", " + space + " bytes");
		Toast.makeText(activity, activity.getString(R.string.clean_result, count,
				StringUtil.formatByteToString(space)), Toast.LENGTH_LONG).show();
	}
}
