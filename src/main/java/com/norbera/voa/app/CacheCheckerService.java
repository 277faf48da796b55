/*
 * Background service that starts a cache-size check and can build a notification that opens the
 * settings screen. onCreate reads the free SD card space once and builds the course service, both
 * of which CacheSizeTask can reach through the static getters. Every start command runs a new
 * CacheSizeTask and returns START_NOT_STICKY, so the system does not recreate the service after
 * killing it.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.SDCardService;
import com.norbera.voa.service.TitleService;

import java.sql.SQLException;

import unnamed.CacheSizeTask;

public class CacheCheckerService extends BaseService {
    public final static String START = "CacheCheckerService.norbera.ation.START";
    public NotificationManager notificationManager;
    private CourseService mCourseService;
    /**
     * Read once in onCreate, so every later start command sees the free space from when the
     * service was created, not the current value.
     */
    private long sdCardAvailableSize;
    
    public static CourseService getCourseService(CacheCheckerService cacheCheckerService) {
		return cacheCheckerService.mCourseService;
	}

	public static long getSdCardAvailableSize(CacheCheckerService cacheCheckerService) {
		return cacheCheckerService.sdCardAvailableSize;
	}

	public static void callMe(Context ctx) {
        Intent intent = new Intent(ctx, CacheCheckerService.class);
        intent.setAction(START);
        ctx.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        sdCardAvailableSize = SDCardService.getSDCardAvaibleSize();
        try {
            TitleService titleService = new TitleService(getHelper().getTitleDao(),
                                                         getHelper().getBookAttrDao());
            mCourseService = new CourseService(getHelper().getCourseDao(), titleService);
        } catch (SQLException e) {
            Log.e("CacheCheckerService", e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CacheSizeTask task = new CacheSizeTask(this);
        task.execute();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    /**
     * The count string goes into the summary resource through String.format, filling that
     * resource's first format placeholder.
     */
    public static Notification buildNotification(CacheCheckerService cacheCheckerService, String autoRemoveCourseNum) {

        Intent intent = new Intent(cacheCheckerService, SettingsActivity.class);
        // Request code 0 and flags 0 mean repeated calls get back the same PendingIntent for
        // SettingsActivity rather than a new one.
        PendingIntent pIntent = PendingIntent.getActivity(cacheCheckerService, 0, intent, 0);
        String message = String.format(cacheCheckerService.getString(R.string.strNotifyCleanCacheSummary), autoRemoveCourseNum);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(cacheCheckerService);

        builder.setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_launcher_orange)
                .setContentTitle(cacheCheckerService.getString(R.string.strNotifyCleanCacheTitle))
                .setContentText(message).setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // Only builds the notification; the caller has to pass it to the notification manager for
        // it to be shown, and tapping it cancels it.
        return builder.getNotification();
    }
}
