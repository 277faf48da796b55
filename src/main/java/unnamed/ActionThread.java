package unnamed;

import android.content.Context;

import com.umeng.common.Log;

/**
 * Runs one owner routine per thread; any exception is logged and swallowed so a failed start or
 * end never reaches the caller's thread.
 */
final class ActionThread extends Thread {
    private final Object lock = new Object();
    final ReportManager owner;
    private Context appContext;
    private int action;

    ActionThread(ReportManager owner, Context c, int action) {
        this.owner = owner;
        // Keeps only the application context, so an Activity passed in is not held by the thread
        // after it finishes.
        appContext = c.getApplicationContext();
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            // The lock is per instance, so it never orders two threads against each other.
            synchronized (lock) {
                // action 0 and 1 select which owner routine runs
                switch (action) {
                case 0: owner.handleStart(appContext); break;
                case 1: owner.handleEnd(appContext); break;
                // Any action other than 0 or 1 does nothing.
                default: break;
                }
            }
        } catch (Exception e) {
            Log.b("MobclickAgent", "Exception occurred in invokehander.", e);
        }
    }
}
