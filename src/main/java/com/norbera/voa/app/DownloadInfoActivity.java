/*
 * Shows the progress of the download run by DownloadService and lets the user cancel it or dismiss
 * the finished notice. While resumed, it receives DownloadService broadcasts through
 * DownloadReceiver, which can pass them to handleDownloadIntent through forwardIntent. The
 * launching intent goes through the same method unless it already marks the download as finished.
 * Progress starts from a base percentage that outside code can change through the base accessors,
 * and course downloads fill the rest of the bar.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.service.NetworkService;
import com.norbera.voa.util.LogUtil;

import unnamed.DownloadProgressUpdater;
import unnamed.DownloadReceiver;
import unnamed.DownloadStatus;

public class DownloadInfoActivity extends ActionBarActivity implements Button.OnClickListener {
    private BroadcastReceiver statusReceiver = new DownloadReceiver(this);

    private TextView networkTypeText;
    private TextView percentText;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button cancelButton;

    /**
     * Set from the launch intent or a finish broadcast; decides whether the button sends cancel or
     * clear-notice.
     */
    private boolean finishDownload;

    private Handler mHandler = new Handler();
    /**
     * Share of the bar reserved before course downloads begin; reset to 5 whenever a new update
     * starts.
     */
    private int progressBase = 5;
    /**
     * Only read from outside through getProgressRatio; nothing here changes it.
     */
    private float progressRatio = 1.2f;
    /**
     * Posted 50 ms after an update starts, and removed when a status with a non-zero update count
     * arrives.
     */
    private Runnable progressRunnable = new DownloadProgressUpdater(this);

    public static ProgressBar getProgressBar(DownloadInfoActivity downloadInfoActivity) {
		return downloadInfoActivity.progressBar;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_info);

        Intent intent = getIntent();

        // A missing extra counts as not finished.
        finishDownload = intent.getBooleanExtra(DownloadService.KEY_FINISH_DOWNLOAD, false);
        networkTypeText = (TextView) this.findViewById(R.id.textView_networkType);
        NetworkService networkService = new NetworkService(this);
        // Anything but a Wi-Fi connection is labelled Mobile.
        String networkType = networkService.isWifiConntected()?"Wifi":"Mobile";
        networkTypeText.setText(networkType);

        percentText = (TextView) this.findViewById(R.id.textView_percent);
        statusText = (TextView) this.findViewById(R.id.textViewStatus);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        cancelButton = (Button) this.findViewById(R.id.btnCancelLoading);
        cancelButton.setOnClickListener(this);

        if (finishDownload) {
            showFinishedState();
        }

        //如果当前任务都已经downloadfinished，则不加载过时的intent.
        if(!finishDownload) {
            handleDownloadIntent(intent);
        }
    }

    private void showFinishedState() {
        cancelButton.setText(R.string.strDone);
        statusText.setText(R.string.finished_download);
        percentText.setVisibility(TextView.INVISIBLE);
        progressBar.setVisibility(TextView.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (!finishDownload) {
            // Either action goes to DownloadService as an implicit intent; the main screen then
            // opens and this one closes.
            intent = new Intent(DownloadService.ACTION_CANCEL);
        } else {
            intent = new Intent(DownloadService.ACTION_CLEAR_NOTICE);
        }
        startService(intent);
        MainActivity.callMe(this);
        this.finish();

    }

    public static void callMe(Context ctx) {
        Intent intent = new Intent(ctx, DownloadInfoActivity.class);
        // NO_HISTORY keeps this screen off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ctx.startActivity(intent);
    }

    public static Handler getHandler(DownloadInfoActivity downloadInfoActivity) {
    	return downloadInfoActivity.mHandler;
    }
    
    public static int getProgressBase(DownloadInfoActivity downloadInfoActivity) {
		return downloadInfoActivity.progressBase;
	}

	public static void setProgressBase(DownloadInfoActivity downloadInfoActivity, int progressBase) {
		downloadInfoActivity.progressBase = progressBase;
	}

	public static float getProgressRatio(DownloadInfoActivity downloadInfoActivity) {
		return downloadInfoActivity.progressRatio;
	}


	public static void forwardIntent(DownloadInfoActivity downloadInfoActivity, Intent intent) {
		downloadInfoActivity.handleDownloadIntent(intent);
	}

	private void handleDownloadIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        StringBuffer sbStatus = new StringBuffer();
        // Intents with no extras or no status object leave the screen unchanged.
        Object obj = extra == null ? null : extra.get(DownloadService.KEY_DOWNLOAD_INFO);
        if (obj != null) {
            DownloadStatus downloadStatus = (DownloadStatus) obj;
            sbStatus.append(downloadStatus.subTitle).append(" -- (").
                    append(downloadStatus.lastUpdateCount).append(" ,").
                    append(downloadStatus.currentIndex).append("/").
                    append(downloadStatus.downloadCount).append(")").
                    append(" --").
                    append(downloadStatus.updatedCount).append("/").
                    append(downloadStatus.totalCount);
            // A status with no stage also leaves the status text untouched, even though the text
            // was already built.
            if (downloadStatus.stage == null) {
                return;
            }

            if (downloadStatus.stage.equals("flag_download_finish")) {
                finishDownload = true;
                showFinishedState();
            } else {
                if (downloadStatus.stage.equals("flag_download_course")) {
                    // Example: base 5 and course 3 of 4 give a ratio of 0.75, so 5 + 0.75 * 95 =
                    // 76.25, shown as 76.
                    float courseRatio = (float) downloadStatus.currentIndex / downloadStatus.downloadCount;
                    int percent = (int) (progressBase + courseRatio * (100 - progressBase));
                    progressBar.setProgress(percent);
                } else if (downloadStatus.lastUpdateCount == 0) {
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                    progressBase = 5;
                    mHandler.postDelayed(progressRunnable, 50);
                } else {
                    mHandler.removeCallbacks(progressRunnable);
                }
                statusText.setText(sbStatus);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(DownloadService.ACTION_BROADCAST);
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // paused are missed, and the screen stays as it was until the next one arrives.
        registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(statusReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("DownloadInfoActivity", "onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("DownloadInfoActivity", "onRestoreInstanceState");
    }

}
