package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds one stored statistics event: its id, optional label, custom values, duration, the
 * engaged-session mark and the A/B filter when given, and the time it was made.
 */
public final class EventRecorder {
    private EventRecorder() {
    }

    public static JSONObject buildEvent(Context context, String eventId, String label, Map<String, Object> ext,
                                        int duration, String engagedSession, Object filter, long createTs)
            throws JSONException {
        JSONObject event = new JSONObject();
        event.put("id", eventId);
        if (!TextUtils.isEmpty(label)) {
            event.put("label", label);
        }
        if (ext != null && !ext.isEmpty()) {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                values.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
            event.put("ext", values);
        }
        event.put("dur", duration);
        if (!TextUtils.isEmpty(engagedSession)) {
            event.put("es", engagedSession);
        }
        if (filter != null) {
            event.put("ab", filter.toString());
        }
        event.put("ts", createTs);
        event.put("av", GlobalConfig.getAppVersion());
        return event;
    }

    /** One error record: the error text, optional label, its tag, the page it came from, when, and the app version. */
    public static JSONObject createRecord(String error, String label, String tag, String contextName, long time,
                                          String appVersion) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("error", error);
        if (!TextUtils.isEmpty(label)) {
            record.put("label", label);
        }
        if (!TextUtils.isEmpty(tag)) {
            record.put("tag", tag);
        }
        if (!TextUtils.isEmpty(contextName)) {
            record.put("page", contextName);
        }
        record.put("ts", time);
        record.put("av", appVersion);
        return record;
    }
}
