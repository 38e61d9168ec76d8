/*
 * Fetches a remote control configuration over HTTP and applies it to local settings. update passes
 * an interval gate and a network check, stamps the update time, builds a query URL, then hands the
 * body from fetch to parseResponse. parseResponse returns a ControlUpdater whose section fields
 * stay null unless the response carried them, and it also stores the returned control version and
 * event list as side effects. update then pushes each present section into GlobalConfig,
 * QHStatAgent and LocalFileStore. Errors in every stage are caught and logged rather than thrown.
 */
package app.control;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.util.PreferenceStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.config.AdPlatformInfo;
import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.JsonUtil;
import app.config.PrefStore;
import app.config.PrefsUtil;

import org.json.JSONObject;

import reporting.LocalFileStore;

public final class ControlUpdater {
    private static final String TAG_CONTROL = "Control";
    private static final String CHARSET = "UTF-8";

    /**
     * These fields are filled only by parseResponse; a null section field tells update to skip
     * applying that section.
     */
    private ActivityConfig activityConfig;
    private StatConfig statConfig;
    private BitFlags flagSet;
    private String serverTag;
    private EventConfig eventConfig;

    /**
     * Runs one full refresh cycle; it returns early without touching settings when the interval
     * has not elapsed or there is no network.
     */
    public static void update(Context context) {
        CommonUtil.logDebug(TAG_CONTROL, "云控更新：context: " + context);
        try {
            if (!isUpdateDue(context)) {
                CommonUtil.logDebug(TAG_CONTROL, "云控更新不满足间隔");
                return;
            }

            if (!CommonUtil.isNetworkAvailable(context)) {
                CommonUtil.logDebug(TAG_CONTROL, "云控更新，网络不可用 ");
                return;
            }

            // The time is stamped before the request, so a failed or empty fetch still counts
            // against the interval gate above.
            markUpdated(context);
            // Both flags are removed on every attempt that passes the gates, whatever the server
            // later returns.
            PrefStore.removeValue(context, "EC_Flag");
            PrefStore.removeValue(context, "EC_SendFlag");

            String ver = CommonUtil.getVersionName(context);
            // version2 and version3 are fixed at "0.0" and sent as the slv and sv parameters.
            String version2 = "0.0";
            String version3 = "0.0";
            String preRelease = (QHConfig2.isSafeModeEnabled(context)) ? "_beta" : "";
            String controlVer = GlobalConfig.getControlVersion(context);
            String packageName = context.getPackageName();

            int deviceType = Build.VERSION.SDK_INT;
            // Whole hours since the epoch, e.g. 7,200,000 ms gives 2.
            long timeIndex = System.currentTimeMillis() / 3600000;
            int feedback = 0;
            // dnp is 1 only when the strategy object is an AdPlatformInfo; any other value, null
            // included, leaves it 0.
            Object adPlatformState = QHConfig2.getStatStrategy();
            if (adPlatformState instanceof AdPlatformInfo) {
                feedback = 1;
            }
            // Locale.US keeps the %d fields in ASCII digits regardless of device locale.
            String url = String.format(Locale.US, GlobalConfig.hostUrl + "/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d", new Object[]{CommonUtil.getAppKey(context), ver, version2, version3, preRelease, controlVer, packageName, deviceType, timeIndex, feedback});
            String data = fetch(url);
            CommonUtil.logDebug(TAG_CONTROL, "request url :" + url + " data: " + data);
            // fetch yields null on a non-2xx status or any error, in which case nothing is
            // applied.
            if (data != null) {
                CommonUtil.logDebug(TAG_CONTROL, "response: " + data);
                // parseResponse returns an instance on every path, so config is never null here;
                // only its fields may be.
                ControlUpdater config = parseResponse(context, data);
                if (config.statConfig != null) {
                    // The long sample rate is narrowed to int for the report policy.
                    QHStatAgent.setDefaultReportPolicy(context, (int) config.statConfig.sampleRate);
                    GlobalConfig.setBgTimeInterval(context, config.statConfig.backgroundInterval);
                    // The value read from key "t" (default 1) is what reaches
                    // setConfigTimeInterval.
                    GlobalConfig.setConfigTimeInterval(context, config.statConfig.trackEnabled);
                    GlobalConfig.setReportToSleepTimes(context, config.statConfig.retryTimes);
                    GlobalConfig.setContinueSessionMillis(context, config.statConfig.sessionTimeout);
                    GlobalConfig.setPackageMaxSize(context, config.statConfig.packetSize);
                    GlobalConfig.setMaxBackupSize(context, config.statConfig.bufferSize);
                    GlobalConfig.setMinStorageSize(context, config.statConfig.maxStorage);
                    GlobalConfig.setReportProtocol(context, config.statConfig.retryPeriod);
                    GlobalConfig.setFeedback(context, config.statConfig.fallbackEnabled);
                    GlobalConfig.setMaxExceptionCount(context, config.statConfig.maxEvents);
                    GlobalConfig.setReportTimerMaxTime(context, config.statConfig.timeoutMinutes);
                    GlobalConfig.setMaxNativeCrashFileSize(context, config.statConfig.maxNetFileSize);
                    GlobalConfig.setMaxNativeExceptionCount(context, config.statConfig.maxConcurrentCount);
                }

                if (config.activityConfig != null) {
                    GlobalConfig.setSampling(context, "activity", config.activityConfig.activityDelay);
                    GlobalConfig.setSampling(context, QHStatAgent.SamplingPlan.A.name(), config.activityConfig.endActivityRate);
                    GlobalConfig.setSampling(context, QHStatAgent.SamplingPlan.B.name(), config.activityConfig.endBackgroundRate);
                    // This check and the bit 11 check below can both call reportLog for "activity"
                    // in the same cycle.
                    if (!GlobalConfig.isSampled(context, "activity")) {
                        LocalFileStore.reportLog(context, CommonUtil.getAppKey(context), "activity");
                    }
                }

                // flagSet exists whenever the "c" section was present; a missing "l" key yields
                // -1, which marks it unlimited and skips all limit handling.
                if (config.flagSet != null && !config.flagSet.unlimited) {
                    GlobalConfig.setLimitItems(context, config.flagSet.bits);
                    LocalFileStore.reportCallback(context, CommonUtil.getAppKey(context), config.flagSet);
                    // Each of positions 12, 11, 16 and 17 for which hasFlag returns false triggers
                    // a reportLog for its own category.
                    if (!config.flagSet.hasFlag(12)) {
                        LocalFileStore.reportLog(context, CommonUtil.getAppKey(context), "terminate");
                    }
                    if (!config.flagSet.hasFlag(11)) {
                        LocalFileStore.reportLog(context, CommonUtil.getAppKey(context), "activity");
                    }
                    if (!config.flagSet.hasFlag(16)) {
                        LocalFileStore.reportLog(context, CommonUtil.getAppKey(context), "event");
                    }
                    if (!config.flagSet.hasFlag(17)) {
                        LocalFileStore.reportLog(context, CommonUtil.getAppKey(context), "social");
                    }
                }

                if (config.eventConfig != null) {
                    // parse always creates this map, so it is non-null whenever eventConfig is
                    // set.
                    HashMap<String, Long> counts = config.eventConfig.eventCounts;
                    for (String event : counts.keySet()) {
                        long count = counts.get(event);
                        GlobalConfig.setLevelLimit(context, event, count);
                    }
                }

                // The header is recached only after a non-null response has been processed.
                HeaderBuilder.cacheHeader(context);
                CommonUtil.logDebug(TAG_CONTROL, "over");
            }
        } catch (Throwable err) {
            CommonUtil.logError(TAG_CONTROL, "", err);
        }
    }

    /**
     * Returns the body read as UTF-8 for a 2xx status, otherwise null; the stream and connection
     * are released in finally on every path.
     */
    private static String fetch(String url) {
        InputStream input = null;
        String result = null;
        HttpURLConnection conn = null;
        try {
            conn = CommonUtil.makeConnection(url, "GET", null, CHARSET);
            int code = conn.getResponseCode();
            // Redirects, client and server errors all leave result null.
            if (code >= 200 && code < 300) {
                input = conn.getInputStream();
                if (input != null) {
                    result = CommonUtil.readStream(input, CHARSET);
                }
            }
        } catch (Throwable err) {
            CommonUtil.logError(TAG_CONTROL, "readFromPath", err);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignore) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Expects a body shaped like {"d":{"cv":...,"c":{...}}}; any part missing simply leaves the
     * matching fields unset.
     */
    private static ControlUpdater parseResponse(Context context, String data) {
        ControlUpdater manager = new ControlUpdater();
        try {
            if (TextUtils.isEmpty(data)) {
                return manager;
            }

            // The comparisons ignore case, so "E" is also treated as an empty reply.
            if (data.equalsIgnoreCase("e")) {
                return manager;
            }

            if (data.equalsIgnoreCase("{}")) {
                return manager;
            }

            JSONObject json = new JSONObject(data);
            if (!json.has("d")) {
                return manager;
            }

            json = json.getJSONObject("d");
            // The version is handled before the "c" check, so it is stored even when no
            // configuration section follows.
            if (json.has("cv")) {
                String currentVersion = GlobalConfig.getControlVersion(context);
                String newVersion = json.optString("cv", "0");
                // The new version is written even when unchanged; the $ccc event fires only on a
                // change, e.g. stored "3" and received "4" send lv=3, cv=4.
                GlobalConfig.setControlVersion(context, newVersion);
                if (!newVersion.equals(currentVersion)) {
                    Map<String, String> data1 = new HashMap<>();
                    data1.put("lv", currentVersion);
                    data1.put("cv", newVersion);
                    QHStatAgent.onEvent(context, "$ccc", data1, 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
                }
            }

            if (!json.has("c")) {
                return manager;
            }

            // If "c" is not an object this throws into the outer catch, returning a manager with
            // no sections set.
            JSONObject config = json.getJSONObject("c");
            manager.serverTag = JsonUtil.getStringOr(config, "a", "");
            manager.flagSet = new BitFlags(JsonUtil.getLong(config, "l", -1L));
            if (config.has("s")) {
                JSONObject act = config.getJSONObject("s");
                ActivityConfig actConfig = new ActivityConfig();
                // Absent keys default to a=0, ea=100 and eb=100.
                actConfig.activityDelay = JsonUtil.getLong(act, "a", 0L);
                actConfig.endActivityRate = JsonUtil.getLong(act, "ea", 100L);
                actConfig.endBackgroundRate = JsonUtil.getLong(act, "eb", 100L);
                manager.activityConfig = actConfig;
            }

            if (config.has("g")) {
                JSONObject g = config.getJSONObject("g");
                StatConfig stConfig = new StatConfig();

                // Each key falls back to the default shown when absent, e.g. a missing "p" gives 5
                // * 1024 = 5120, "b" gives 2,097,152 and "ms" gives 52,428,800.
                stConfig.sampleRate = JsonUtil.getLong(g, "r", 1L);
                stConfig.g2Interval = JsonUtil.getLong(g, "G2", 600L);
                stConfig.g3Interval = JsonUtil.getLong(g, "G3", 300L);
                stConfig.g4Interval = JsonUtil.getLong(g, "G4", 180L);
                stConfig.backgroundInterval = JsonUtil.getLong(g, "BG", 28800L);
                stConfig.webInterval = JsonUtil.getLong(g, "W", 60L);
                stConfig.trackEnabled = JsonUtil.getLong(g, "t", 1L);
                stConfig.sessionTimeout = JsonUtil.getLong(g, "s", 30000L);
                stConfig.packetSize = JsonUtil.getLong(g, "p", 5 * 1024L);
                stConfig.bufferSize = JsonUtil.getLong(g, "b", 2 * 1024 * 1024L);
                stConfig.maxStorage = JsonUtil.getLong(g, "ms", 50 * 1024 * 1024L);
                stConfig.retryTimes = JsonUtil.getLong(g, "rt", 1L);
                stConfig.retryPeriod = JsonUtil.getLong(g, "rp", 1L);
                stConfig.fallbackEnabled = JsonUtil.getLong(g, "fb", 0L);
                stConfig.maxEvents = JsonUtil.getLong(g, "me", 100L);
                stConfig.timeoutMinutes = JsonUtil.getLong(g, "tm", 30L);
                stConfig.maxNetFileSize = JsonUtil.getLong(g, "nfs", 2 * 1024 * 1024L);
                stConfig.maxConcurrentCount = JsonUtil.getLong(g, "mncc", 20L);

                manager.statConfig = stConfig;
            }

            if (config.has("t")) {
                // A failure here aborts through the outer catch, so fields set earlier survive but
                // the "ep" section below is never read.
                manager.eventConfig = ControlUpdater.EventConfig.parse(config.getJSONObject("t"));
            }

            if (config.has("ep")) {
                try {
                    JSONObject ep = config.getJSONObject("ep");
                    // The "d" entry is a string holding JSON and is parsed a second time; each
                    // event's object is stored back as its string form.
                    JSONObject events = new JSONObject(ep.getString("d"));
                    HashMap<String, Object> settings = new HashMap<String, Object>();
                    Iterator<String> iterator = events.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject value = events.getJSONObject(key);
                        settings.put(key, value.toString());
                    }

                    // Clearing happens only after every entry parsed, so a bad entry leaves the
                    // stored list untouched, while a valid but empty "d" wipes it.
                    PrefsUtil.clear(context, "SP_EVENTLIST_FILE_NAME");
                    if (settings.size() > 0) {
                        PrefsUtil.putAll(context, "SP_EVENTLIST_FILE_NAME", settings);
                    }
                } catch (Throwable err) {
                    CommonUtil.logError(TAG_CONTROL, "ep", err);
                }
            }
        } catch (Throwable err) {
            CommonUtil.logError(TAG_CONTROL, "", err);
        }

        return manager;
    }

    private static boolean isUpdateDue(Context context) {
        long interval = GlobalConfig.getConfigTimeInterval();
        // values below one hour are taken as a number of hours
        if (interval < 3600) {
            // For example 1 becomes 3600 and 24 becomes 86400, while 3600 and above pass through
            // unchanged.
            interval *= 3600L;
        }
        return PreferenceStore.checkInterval(context, PreferenceStore.TimeKey.ControlUpdateTime.name(), interval);
    }

    private static void markUpdated(Context context) {
        PreferenceStore.setTime(context, PreferenceStore.TimeKey.ControlUpdateTime.name());
    }

    /**
     * 全局控制
     */
    public static final class StatConfig {
        /**
         * Each field holds one key of the "g" section, e.g. sampleRate from "r"; update passes
         * most of them to GlobalConfig setters.
         */
        public long sampleRate;
        public long g2Interval;
        public long g3Interval;
        public long g4Interval;
        public long backgroundInterval;
        public long webInterval;
        public long trackEnabled;
        public long sessionTimeout;
        public long packetSize;

        public long bufferSize;
        public long maxStorage;
        public long retryTimes;
        public long retryPeriod;
        public long fallbackEnabled;
        public long maxEvents;
        public long timeoutMinutes;
        public long maxNetFileSize;
        public long maxConcurrentCount;
    }

    public static final class ActivityConfig {
        /**
         * Filled from keys "a", "ea" and "eb" of the "s" section and stored by update as sampling
         * values.
         */
        public long activityDelay;
        public long endActivityRate;
        public long endBackgroundRate;
    }

    public static final class EventConfig {
        /**
         * Maps each event name in the "t" section to its count, later applied through
         * setLevelLimit.
         */
        public HashMap<String, Long> eventCounts;

        /**
         * An entry that getLong cannot convert is logged and skipped, so one bad value does not
         * drop the others.
         */
        public static ControlUpdater.EventConfig parse(JSONObject data) {
            ControlUpdater.EventConfig config = new ControlUpdater.EventConfig();
            config.eventCounts = new HashMap<String, Long>();
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String event = iterator.next();
                try {
                    long eventCount = data.getLong(event);
                    config.eventCounts.put(event, eventCount);
                } catch (Throwable err) {
                    CommonUtil.logError(TAG_CONTROL, "", err);
                }
            }
            return config;
        }
    }
}
