/*
 * Static front for statistics reporting. Each reporting method first makes sure a reporter exists,
 * asking StatReporterFactory to build one from the given context, then forwards the call, adding
 * the app key where the reporter takes one. Exception reports always check the local report policy
 * afterwards, and event reports do so when asked; the check starts reporting when the mode is 1.
 * removeFirst works only when the factory supplied its FileReporter.
 */
package reporting;

import android.content.Context;

import app.control.BitFlags;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import org.json.JSONObject;

public final class LocalFileStore {

    /**
     * Null until init or the first report call; isInitialized reports whether it is set.
     */
    public static StatReporter reporter;

    public static void init(Context context) {
        StatReporterFactory.init(context);

        reporter = StatReporterFactory.getReporter();
    }

    public static void reportLog(Context context, String in, String userId) {
        if (reporter == null) {
            init(context);
        }
        // in is passed as saveString's key and userId as its value.
        reporter.saveString(context, in, userId);
    }

    public static void reportException(Context context, String in, JSONObject result) {
        if (reporter == null) {
            init(context);
        }
        final String appKey = CommonUtil.getAppKey(context);
        // Category exception at upload level L5, followed by a policy check.
        reporter.reportException(context, appKey, "exception", in, result, QHStatAgent.DataUploadLevel.L5);
        checkReportPolicy(context);
    }

    public static void reportCallback(Context context, String in, BitFlags result) {
        if (reporter == null) {
            init(context);
        }
        // in is passed in the reportObject slot named appKey.
        reporter.reportObject(context, in, result);
    }

    public static void reportTerminate(Context context, JSONObject result) {
        if (reporter == null) {
            init(context);
        }
        final String appKey = CommonUtil.getAppKey(context);
        // Terminate reports use reportEvent with category terminate at level L5, and they never
        // check the policy.
        reporter.reportEvent(context, appKey, "terminate", result, QHStatAgent.DataUploadLevel.L5);
    }

    public static void reportTimed(Context context, JSONObject result, long elapsed, QHStatAgent.DataUploadLevel uploadLevel) {

        if (reporter == null) {
            init(context);
        }
        final String appKey = CommonUtil.getAppKey(context);
        reporter.reportTimed(context, appKey, result, elapsed, uploadLevel);
    }

    public static void reportEvent(Context context, JSONObject result, boolean checkPolicy, QHStatAgent.DataUploadLevel uploadLevel) {
        if (reporter == null) {
            init(context);
        }
        final String appKey = CommonUtil.getAppKey(context);
        reporter.reportEvent(context, appKey, "event", result, uploadLevel);
        // Unlike reportException, the policy check here depends on checkPolicy.
        if (checkPolicy) {
            checkReportPolicy(context);
        }
    }

    public static boolean hasPending(Context context) {
        if (reporter == null) {
            init(context);
        }

        return reporter.hasPending(context);
    }

    public static boolean isEnabled(Context context) {
        if (reporter == null) {
            init(context);
        }

        return reporter.isEnabled();
    }

    public static void checkReportPolicy(Context context) {
        try {
            int policyMode = CommonUtil.getLocalReportPolicy(context);
            CommonUtil.logDebug("QHStore", "getReportPolicyMode=" + policyMode);
            // Only mode 1 acts. Any other mode just logs the debug line, and an exception from the
            // lookup is logged and swallowed.
            switch (policyMode) {
                case 1:
                    CommonUtil.startReporting(context, false);
            }
        } catch (Throwable e) {
            CommonUtil.logError("QHStore", "", e);
        }
    }

    /** Drops the oldest stored package once it is sent; false when none was stored. */
    public static boolean removeFirst(Context context) {
        if (reporter == null) {
            init(context);
        }
        // Any other reporter type yields false without removing anything.
        return reporter instanceof StatReporterFactory.FileReporter
                && ((StatReporterFactory.FileReporter) reporter).removeOldest();
    }

    public static boolean isInitialized() {
        return reporter != null;
    }
}
