/*
 * Runs background downloads as a started service. onStartCommand reads the intent action and the
 * offline-download preferences, then starts a run, flags a cancel, clears the notification or
 * stops the service. startDownload moves state from idle to running, takes a partial wake lock and
 * launches a DownloadListUpdateTask. sendProgressInfo posts one status-bar notification and
 * broadcasts ACTION_BROADCAST with each status. The cancelled flag and the services built in
 * onCreate are exposed through static accessors to code holding the service instance, and
 * onDestroy sets cancelled, drops the wake lock and releases the database helper.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.common.WakeLockComm;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.NetworkService;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.service.TitleService;

import java.sql.SQLException;
import java.util.Date;

import unnamed.DownloadListUpdateTask;
import unnamed.DownloadStatus;

public class DownloadService extends Service {

	/**
	 * Extras key for the latest DownloadStatus, used both in the broadcast and in the
	 * notification's activity intent.
	 */
	public static final String KEY_DOWNLOAD_INFO = "key_download_info";
	/**
	 * Boolean extra telling DownloadInfoActivity whether the reported stage is the finished one.
	 */
	public static final String KEY_FINISH_DOWNLOAD = "com.norbera.voa.app.DownloadService.finish_download";
	public static final String ACTION_MANUAL_START = "DownloadService.norbera.action.MANUAL_START";
	public static final String ACTION_AUTO_START = "DownloadService.norbera.action.START";
	public static final String ACTION_CANCEL = "DownloadService.norbera.action.CANCEL";
	public static final String ACTION_BROADCAST = "DownloadService.norbera.action.UPDATE_STATUS";
	public static final String ACTION_CLEAR_NOTICE = "DownloadService.norbera.action.CLEAR_NOTICE";
	/**
	 * Set by the first accepted cancel and by onDestroy; once true, sendProgressInfo stops posting
	 * notifications but still broadcasts.
	 */
	private boolean cancelled = false;
	// 0: idle, 1: running, 2: cancelling
	private int state = 0;
	
	private BookAttrService bookAttrService;
	private TitleService mTitleService;
	private CourseService mCourseService;
	
	/**
	 * 缓存复 用的Extras
	 * */
	private  Bundle extras = new Bundle();
	NotificationManager notificationManager;
	/**
	 * Acquired in startDownload and released only in onDestroy, so the CPU stays awake from the
	 * start of a run until the service is destroyed.
	 */
	private WakeLockComm wakeLock;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * If a DAO lookup throws, the error is logged and any service not yet assigned stays null, so
	 * the static getters can return null.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("DownloadService", "onCreate()：" + new Date().toString());
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.cancelled = false;
		wakeLock = new WakeLockComm();
		try {
			bookAttrService = new BookAttrService(getHelper().getBookAttrDao(),
					 getHelper().getBookDao());
			mTitleService = new TitleService(getHelper().getTitleDao(),
					getHelper().getBookAttrDao());
			// Built after mTitleService because it takes that instance.
			mCourseService =  new CourseService(getHelper().getCourseDao(), mTitleService);
		} catch (SQLException e) {
			Log.e("DownloadService", e.getMessage(), e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients reach the service only through start intents and
		// receive progress as broadcasts.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("DownloadService", "onDestroy " + new Date().toString());
		cancelled = true;
		wakeLock.releaseWakeLock();
		if (mDatabaseHelper != null) {
			// Pairs with the one reference cached by getHelper; nulling the field keeps a second
			// onDestroy from releasing it again.
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}
	
	/**
	 * Gets the helper lazily and caches it, so the many DAO lookups in onCreate count as one
	 * reference to release in onDestroy.
	 */
	private DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(DownloadService.this,
					DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getAction();
		Log.d("DownloadService", "onStartCommand：" + new Date().toString()
				+ ",action=" + action);
		final boolean offlineDownload = PreferenceService.isOfflineDownload(this);
		final boolean offlineDownloadMobile = PreferenceService.isOfflineDownloadMobile(this);
		final NetworkService networkService = new NetworkService(this);
		
		/*自动下载 需要检查：是否启用下载*/
		if (ACTION_AUTO_START.equals(action)  && offlineDownload 
				&& networkService.isAvailable()) {
			// On mobile data an automatic run goes ahead only if mobile downloads are allowed;
			// otherwise the service stops without downloading.
			if (networkService.isMobileConntected() && !offlineDownloadMobile) {
				stopSelf();
			} else {
				startDownload(true);
			}			
		} else if (ACTION_MANUAL_START.equals(action) && networkService.isAvailable()) {
			// A manual start skips the offline-download preference and needs only an available
			// network.
			startDownload(false);		
		} else if (ACTION_CANCEL.equals(action)) {
			// First cancel only flags the running task; a cancel with no run, or a second cancel
			// while already flagged, stops the service directly.
			if (!cancelled && state == 1) {
				this.cancelled = true;
				this.state = 2;
			} else {
				Log.e("DownloadService", "ACTION_CANCEL " + new Date().toString());
				stopSelf();
			}
			// The running notification is removed whether the cancel only flagged the run or
			// stopped the service.
			notificationManager.cancel(R.string.download_running);
		} else if (ACTION_CLEAR_NOTICE.equals(action)) {
			notificationManager.cancel(R.string.download_running);
			stopSelf();
		} else {
			// Reached by an unknown action, an auto start with the preference off or no network,
			// or a manual start with no network.
			stopSelf();
		}
		// If the process is killed, the system neither restarts the service nor redelivers the
		// intent.
		return START_NOT_STICKY;
	}
	
	/**
	 * Keeps runs from overlapping: while running it only shows a toast, while cancelling it shows
	 * a toast and stops the service, and from idle it starts a run; only manual starts announce
	 * themselves with a toast.
	 */
	private void startDownload(final boolean auto) {
		
		if(state == 1) {
			Toast.makeText(this, this.getString(R.string.download_already_running), Toast.LENGTH_SHORT).show();
		} else if(state == 2) {
			Toast.makeText(this, this.getString(R.string.download_cancelling), Toast.LENGTH_SHORT).show();
			stopSelf();
		} else {
			if(!auto) {
				Toast.makeText(this, DownloadService.this.getString(R.string.start_background_download), Toast.LENGTH_SHORT).show();
			}
			// Set before the task is launched, so a start arriving during the run is turned away
			// by the check above.
			state = 1;
			wakeLock.acquireWakeLock(DownloadService.this, PowerManager.PARTIAL_WAKE_LOCK);
			new DownloadListUpdateTask(DownloadService.this).execute();	
		}
	}
	
	/**
	 * The stage "flag_download_finish" selects the finished ticker, FLAG_AUTO_CANCEL and
	 * finish=true; any other stage gives an ongoing running notification. Every call uses the id
	 * R.string.download_running, so each notification replaces the one before it.
	 */
	public static void sendProgressInfo(final DownloadService service,
			final DownloadStatus status) {
		Log.d("DownloadService", "sendProgressInfo: " + status.subTitle + ", "
				+ status.lastUpdateCount + ", " + status.downloadCount + ", "
				+ status.currentIndex);
		final String tickerText;
		final String contentTitle;
		final boolean finish;
		final Intent intent = new Intent(ACTION_BROADCAST);
		// The shared Bundle is overwritten with the newest status before being copied into the
		// broadcast intent.
		service.extras.putSerializable(DownloadService.KEY_DOWNLOAD_INFO, status);
		intent.putExtras(service.extras);
		
		if ("flag_download_finish".equals(status.stage)) {
			tickerText = service.getString(R.string.download_finish);
			contentTitle = tickerText;
			finish = true;
		} else { 
			tickerText = service.getString(R.string.download_running);
			contentTitle = tickerText;
			finish = false;
		}
		
		if (!service.cancelled) {
			final NotificationManager notificationManager = service.notificationManager;
			final String text = "获取目录" + status.newTitleTotal + "条,下载内容"
					+ status.downloadedCount + "篇";
			final Notification downloadNotification = new Notification(
					R.drawable.ic_stat_notify_download, tickerText,
					System.currentTimeMillis());
			if(finish) {
				// The ongoing notification is cancelled first so the finished one, posted under
				// the same id, no longer carries FLAG_ONGOING_EVENT.
				service.notificationManager.cancel(R.string.download_running);
				//后台运行完毕，在状态栏自动消失
				downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
			} else {
				downloadNotification.flags = Notification.FLAG_ONGOING_EVENT;
			}
			// The PendingIntent to launch our activity if the user selects
			// this notification
			Intent toIntent = new Intent(service, DownloadInfoActivity.class);
			toIntent.putExtra(KEY_FINISH_DOWNLOAD, finish);
			toIntent.putExtras(service.extras);
			toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its
			// extras on each call, so a tap opens DownloadInfoActivity with the latest status.
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
					toIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Set the info for the views that show in the notification panel.
			downloadNotification.setLatestEventInfo(service, contentTitle,
					text, contentIntent);
			notificationManager.notify(R.string.download_running,
					downloadNotification);
		}
		service.sendBroadcast(intent);
	}

	/**
	 * These getters hand out the services built in onCreate and the cancel flag.
	 */
	public static BookAttrService getBookAttrService(DownloadService service) {
		return service.bookAttrService;
	}

	public static TitleService getTitleService(DownloadService service) {
		return service.mTitleService;
	}

	public static CourseService getCourseService(DownloadService service) {
		return service.mCourseService;
	}

	public static boolean isCancelled(DownloadService service) {
		return service.cancelled;
	}
}
