package unnamed;

import android.content.Context;

import com.umeng.analytics.d;
import com.umeng.common.Log;

public final class SendReportTask implements Runnable {
    final d analytics;
    private Context context;

    public SendReportTask(d analytics, Context context) {
        this.analytics = analytics;
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        try {
            // Locks on the object d.a returns, so this send cannot overlap a FlushReportTask on
            // the same analytics instance.
            synchronized (d.a(analytics)) {
                analytics.c.a(context);
            }
        } catch (Exception e) {
            Log.b("MobclickAgent", "Exception occurred in ReportMessageHandler", e);
        }
    }
}
