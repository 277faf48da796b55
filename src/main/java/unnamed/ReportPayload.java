package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.analytics.d;

public final class ReportPayload extends JSONObject {
    final d analytics;

    public ReportPayload(d analytics) throws JSONException {
        this.analytics = analytics;
        // The object is filled by analytics.d.b during construction, so it is complete when
        // returned.
        analytics.d.b(this);
    }
}
