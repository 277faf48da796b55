/*
 * Hands every broadcast it receives straight on to the download info activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbera.voa.app.DownloadInfoActivity;

public final class DownloadReceiver extends BroadcastReceiver {

	final DownloadInfoActivity activity;

	public DownloadReceiver(DownloadInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        DownloadInfoActivity.forwardIntent(activity, intent);
	}

}
