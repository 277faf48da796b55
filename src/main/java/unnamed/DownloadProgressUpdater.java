/*
 * Every second, the activity's progress base is multiplied by its ratio, capped at 40 and shown on
 * the progress bar, and the updater reposts itself.
 */
package unnamed;

import com.norbera.voa.app.DownloadInfoActivity;

public final class DownloadProgressUpdater implements Runnable {

	final DownloadInfoActivity activity;

	public DownloadProgressUpdater(DownloadInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        // The cast truncates. A base of 10 with a ratio of 1.5 goes 15, 22, 33, then 49, which is
        // capped to 40.
        DownloadInfoActivity.setProgressBase(activity, (int)(DownloadInfoActivity.getProgressBase(activity) * DownloadInfoActivity.getProgressRatio(activity)));
        if (DownloadInfoActivity.getProgressBase(activity) > 40){
            DownloadInfoActivity.setProgressBase(activity, 40);
        }
        DownloadInfoActivity.getProgressBar(activity).setProgress(DownloadInfoActivity.getProgressBase(activity));
        // The updater reposts itself, so it repeats until it is removed from the handler.
        DownloadInfoActivity.getHandler(activity).postDelayed(this, 1000);
	}
}
