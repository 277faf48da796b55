package unnamed;

import android.content.Context;

import com.umeng.analytics.d;
import com.umeng.common.Log;

public final class FlushReportTask implements Runnable {
    final d analytics;
    private Context context;

    public FlushReportTask(d analytics, Context context) {
        this.analytics = analytics;
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        try {
            // Shares the same d.a lock as SendReportTask, so a flush and a send on one analytics
            // instance run one at a time.
            synchronized (d.a(analytics)) {
                d.a(analytics, context);
            }
        } catch (Exception e) {
            Log.b("MobclickAgent", "Exception occurred in ReportMessageHandler", e);
        }
    }
}
