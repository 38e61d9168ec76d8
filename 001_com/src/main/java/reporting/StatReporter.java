/*
 * Storage and upload contract for statistics, implemented by reporters from StatReporterFactory
 * and called by LocalFileStore. It covers string saves, categorized events, and timed and
 * exception reports, each with an upload level, plus flag objects, pending checks and clearing.
 */
package reporting;

import android.content.Context;

import app.control.BitFlags;
import com.qihoo.adsdk.report.QHStatAgent;

import org.json.JSONObject;

public interface StatReporter {
    void flush();
    byte[] loadBlob(Context context);
    void saveString(Context context, String key, String value);
    void reportEvent(Context context, String appKey, String category, JSONObject result, QHStatAgent.DataUploadLevel level);
    void reportObject(Context context, String appKey, BitFlags flags);
    boolean hasPending(Context context);
    void clear();
    /**
     * duration receives the elapsed value that LocalFileStore.reportTimed is given.
     */
    void reportTimed(Context context, String appKey, JSONObject result, long duration, QHStatAgent.DataUploadLevel level);
    void reportException(Context context, String appKey, String category, String in, JSONObject result, QHStatAgent.DataUploadLevel level);

    boolean isEnabled();
}
