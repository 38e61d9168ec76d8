/*
 * Forwards statistics events to the reporting agent, but only while the privacy-policy flag stored
 * in SweeperPrefs equals 1; otherwise every call does nothing.
 */
package app.common;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

import app.settings.SweeperPrefs;

public class StatReporter {
    public static void onEvent(Context context, String eventId, int count) {
        if (isStatEnabled(context)) {
            QHStatAgent.onEvent(context, eventId, count);
        }
    }

    public static void onEventWithUrl(Context context, String eventId, String url) {
        // The attribute map is built before the check, but nothing is sent unless statistics are
        // enabled.
        Map<String, String> attr = new HashMap<>();
        attr.put("url", url);
        if (isStatEnabled(context)) {
            QHStatAgent.onEvent(context, eventId, attr);
        }
    }

    public static void onStatusEvent(Context context, String state, int res) {
        if (isStatEnabled(context)) {
            QHStatAgent.onStatusEvent(context, state, res);
        }
    }

    public static void onEventSimple(Context context, String eventId) {
        // Counts one occurrence of the event.
        onEvent(context, eventId, 1);
    }

    private static boolean isStatEnabled(Context context) {
        return SweeperPrefs.getPrivacyPolicyFlag(context.getApplicationContext()) == 1;
    }
}
