/*
 * Measures the seconds since reset and reports them once as an analytics event through
 * AnalyticsTracker. reset starts the clock and re-arms reporting. After that, reportScanTime or
 * reportTimeEvent logs at most one event per reset, because both share the reported flag.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.q360.common.module.api.SupportMode;

/**
 * 扫描耗时追踪
 */
public class ScanTimer {

    private long startTime;
    private boolean reported;

    private int elapsedSeconds() {
        // Returns -1 when reset was never called (startTime still 0); otherwise whole seconds,
        // truncated, e.g. a start at 10,000 ms and now 12,500 ms gives 2.
        int elapsed = -1;
        if (this.startTime > 0) {
            elapsed = (int) ((System.currentTimeMillis() - this.startTime) / 1000);
        }
        return elapsed;
    }

    public void reportScanTime(Context context, SupportMode mode) {
        if (!this.reported) {
            // The flag is set before the mode check, so an unmapped mode still uses up the single
            // report for this reset.
            this.reported = true;
            String eventName = null;
            if (mode == SupportMode.AP)
                eventName = "AP_scan_time";
            else if (mode == SupportMode.BLE || mode == SupportMode.BLE_AP)
                eventName = "BLE_scan_time";
            if (eventName != null) {
                Bundle params = new Bundle();
                params.putInt(eventName, elapsedSeconds());
                AnalyticsTracker.getInstance(context).logEvent(eventName, params);
            }
        }
    }

    public void reportTimeEvent(Context context, String event) {
        if (!this.reported) {
            this.reported = true;
            if (event != null) {
                Bundle params = new Bundle();
                params.putInt(event, elapsedSeconds());
                AnalyticsTracker.getInstance(context).logEvent(event, params);
            }
        }
    }

    public void reset() {
        this.reported = false;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 记录事件。
     */
    public static void logEvent(Context context, String event, Bundle params) {
        AnalyticsTracker.getInstance(context).logEvent(event, params);
    }

    /**
     * 记录带单一参数的事件。
     */
    public static void logEventWithValue(Context context, String event, String key, Object value) {
        AnalyticsTracker.getInstance(context).logEventWithValue(event, key, value);
    }
}
