/*
 * Service that cleans one book's stored data in the background while holding a partial wake lock.
 * callMe passes a BookAttr as a serializable extra. onStartCommand acquires the lock on the first
 * start, reads the BookAttr and hands it, with this service, to a CleanBookTask. The task can
 * reach the CleanService built in onCreate through getCleanService. onDestroy releases the lock.
 */
package com.norbera.voa.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.service.CleanService;
import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.TitleService;

import java.sql.SQLException;
import java.util.Date;

import unnamed.CleanBookTask;

public class CleanAppService extends BaseService {
    /**
     * Stays null if building the database-backed services fails in onCreate.
     */
    private CleanService cleanService;

    private PowerManager.WakeLock wakeLock;

    public static CleanService getCleanService(CleanAppService cleanAppService) {
		return cleanAppService.cleanService;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        try {
            TitleService titleService = new TitleService(getHelper().getTitleDao(),
                                                         getHelper().getBookAttrDao());
            CourseService courseService = new CourseService(getHelper().getCourseDao(), titleService);
            cleanService = new CleanService(titleService, courseService);
        } catch (SQLException e) {
            Log.e("com.norbera.voa.app.CleanAppService", e.getMessage(), e);
        }
    }

    public static void callMe(Context ctx, BookAttr bookAttr) {
        Intent intent = new Intent(ctx, CleanAppService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BOOK_ATTR_OBJECT", bookAttr);
        intent.putExtras(bundle);
        ctx.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("com.norbera.voa.app.CleanAppService", "onStartCommand：" + new Date().toString());
        // Acquired only when none is held yet, so several start commands share one lock, which
        // stays held until onDestroy.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; the tag is this
            // class's canonical name.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }

        // The key must match the one written in callMe; an intent without extras throws
        // NullPointerException here.
        Bundle extras = intent.getExtras();
        BookAttr bookAttr = (BookAttr) extras.get("BOOK_ATTR_OBJECT");

        CleanBookTask task = new CleanBookTask(this, bookAttr);
        task.execute();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("com.norbera.voa.app.CleanAppService", "onDestroy " + new Date().toString());
        // Released only while still held, then cleared so a later start acquires a fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
