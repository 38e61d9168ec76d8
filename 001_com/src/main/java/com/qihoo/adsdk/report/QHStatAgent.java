/*
 * Acts as the static entry point for the statistics SDK: callers initialize it, set the channel
 * and report policy, and record events or errors. init runs once per process; it prepares global
 * configuration, optional A/B testing and ad monitoring, then queues further setup on the
 * EventReporter executor. Event, error and upload calls also wrap their work in UploadTask objects
 * on that executor, so they return before any data is written or sent. Static flags such as
 * sessionStartTime, uploadFailed and reportingImmediately are shared with ConnectivityListener,
 * which decides on its own when to start reporting.
 */
package com.qihoo.adsdk.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.common.SessionHelper;
import com.qihoo.adsdk.report.abtest.ABTestConfig;
import com.qihoo.adsdk.report.abtest.ABTestManager2;
import com.qihoo.adsdk.report.abtest.ABTestLog;
import com.qihoo360.ld.sdk.LDSdk;

import app.config.EventRecorder;
import app.config.ForegroundWatcher;
import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.HeaderKeys;
import app.config.PrefStore;
import app.config.PrefsUtil;
import app.control.ControlUpdater;
import app.report2.AppStartManager;
import report.timer.ReportTimer;
import app.report2.ReportSender;
import app.stats.EventReporter;

import java.util.HashMap;
import java.util.Map;

import app.report.TestDataSource;
import app.task.UploadTask;

import report.AdMonitorManager;

import org.json.JSONObject;

import adreport.ManualReporter;
import adreport.OnlineReporter;
import adreport.ResumeReporter;

import reporting.LocalFileStore;

public class QHStatAgent {

    private static String channel = null;
    private static long sessionStartTime = 0L;
    private static QHStatAgent instance = new QHStatAgent();
    private static boolean initialized = false;
    private static boolean enabled = true;

    /**
     * ConnectivityListener sets this around an immediate report, so a second callback that arrives
     * meanwhile returns early.
     */
    private static boolean reportingImmediately = false;
    private static boolean uploadFailed = false;
    private static boolean loggingEnabled = false;
    private static boolean policyApplied = false;
    private static boolean reportInitialized = false;
    private static boolean reportDisabled = false;

    private static HandlerThread handlerThread = null;
    private static long listenerDelay = 5*1000;

    private QHStatAgent() {
    }

    public static TestDataSource sdkReporter;

    /**
     * Only logs when the check fails, so initialization goes on without LD-SDK.
     */
    public static void checkLdSdk() {
        try {
            // Reading the field fails when LD-SDK is not on the classpath
            String ldSdkVersion = LDSdk.SDK_VERSION;
        } catch (Throwable e) {
            CommonUtil.logError("QHStatAgent", "App/SDK 没有集成雷达SDK(LD-SDK),会导致数据无法正常统计。集成方式请联系数据平台部", e);
        }
    }

    /**
     * Registers a new ConnectivityListener with ForegroundWatcher, so each call adds a separate
     * listener; the background task in init calls it once.
     */
    public static void registerListener(Context context){
        try{
            CommonUtil.logDebug("QHStatAgent", "startListener");
            ForegroundWatcher.addCallback(context, new ConnectivityListener(context));
        } catch (Throwable e) {
            CommonUtil.logError("QHStatAgent", "startListener", e);
        }
    }

    /**
     * Makes sure the agent is initialized, builds a record with the current time and app version,
     * and writes it to the local file for the current session. Reporting starts at once only in
     * debug mode with a network available; otherwise the record waits for a later upload. Errors
     * are logged, not thrown.
     */
    public static void postErrorInfo(Context context, String error, String tag) {
        try {
            QHStatAgent.init(context);
            // Records tagged dcsdk, in any letter case, are capped by the shared
            // GlobalConfig.counter. With the counter at 0, 1 and 2 the record is kept and the
            // counter rises; the fourth such call returns with the counter at 3.
            if (tag != null && tag.equalsIgnoreCase("dcsdk")) {
                if (GlobalConfig.counter < 3) {
                    GlobalConfig.counter++;
                } else {
                    return;
                }
            }
            JSONObject event = EventRecorder.createRecord(error, null, tag, CommonUtil.getContextName(context), System.currentTimeMillis(), GlobalConfig.getAppVersion());
            CommonUtil.logDebug("QHStatAgent", event.toString());

            Context appContext = GlobalConfig.resolveContext(context);
            LocalFileStore.reportException(appContext, SessionHelper.getFileName(appContext), event);

            if (QHConfig2.isDebugMode(appContext)) {
                if (CommonUtil.isNetworkAvailable(appContext)) {
                    CommonUtil.startReporting(context, true);
                }
            }
        } catch (Throwable e) {
            CommonUtil.logError("QHStatAgent", "postErrorInfo", e);
        }
    }

    /**
     * Looks up the event in the control event list stored in preferences. A missing entry returns
     * the caller's level, an entry with t also sends the event to AdMonitorManager, and an l of 5
     * or 9 overrides the level. For {"l":9} the result is L9 and for {"l":1} it is the caller's
     * level; unreadable JSON also falls back to the caller's level.
     */
    public static DataUploadLevel getUploadLevel(Context context, String eventName, DataUploadLevel uploadLevel) {
        try {
            String eventData = PrefsUtil.getString(context, "SP_EVENTLIST_FILE_NAME", eventName);
            if (TextUtils.isEmpty(eventData)) {
                CommonUtil.logDebug("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + eventName);
                return uploadLevel;
            }
            JSONObject jsonObject = new JSONObject(eventData);
            if (jsonObject.has("t")) {
                AdMonitorManager.getInstance().uploadEvent(context, eventName, null);
            }
            if (jsonObject.has("l")) {
                int upload_Level = jsonObject.getInt("l");
                if (upload_Level == 5) {
                    return DataUploadLevel.L5;
                } else if (upload_Level == 9) {
                    return DataUploadLevel.L9;
                }
            }
        } catch (Throwable e) {
        }
        return uploadLevel;
    }

    /**
     * Returns its argument, so the call can be used as an expression.
     */
    public static boolean setReportingImmediately(boolean immediately) {
        reportingImmediately = immediately;
        return immediately;
    }

    /**
     * Synchronized and guarded by initialized, so only the first call does the work. The flag is
     * set after the try block, so a first attempt that failed is never retried either.
     */
    public static synchronized void init(Context context) {
        CommonUtil.logDebug("QHStatAgent", "init");
        if (initialized) {
            return;
        }

        Context appContext;
        try {
            appContext = context.getApplicationContext();
        } catch (Throwable e) {
            appContext = context;
        }

        try {
            // Prepends the package name to the shared prefix; the initialized guard keeps this
            // from happening twice.
            HeaderKeys.packagePrefix = appContext.getPackageName() + HeaderKeys.packagePrefix;
            GlobalConfig.initContext(appContext);
            // A/B testing starts only when QHConfig2 enables it; the channel, user id, debug flag
            // and custom labels are copied into the config only when present.
            if (QHConfig2.isAbTestEnabled()) {
                ABTestConfig config = new ABTestConfig();
                if (!TextUtils.isEmpty(CommonUtil.getChannel(context))) {
                    config.channel = CommonUtil.getChannel(context);
                }
                if (QHStatAgent.isLoggingEnabled()) {
                    ABTestLog.enabled = true;
                }
                if (QHConfig2.isDebugMode(context)) {
                    config.extras.putBoolean("debug", true);
                }
                String uid = PrefStore.getAppString(context, "uid", "");
                if (!TextUtils.isEmpty(uid)) {
                    config.userId = uid;
                }
                if (QHConfig2.getAbTestConfig() != null) {
                    config.customLabels = QHConfig2.getAbTestConfig().customLabels;
                }
                ABTestManager2.init(context, CommonUtil.getAppKey(context), config);
            }

            // Wires two reporters into AdMonitorManager, each started with the application
            // context, and sets a ManualReporter as its listener.
            if (QHConfig2.isAdEnabled()) {
                CommonUtil.logDebug("QHStatAgent", "初始化广告监测");
                AdMonitorManager adMonitor = AdMonitorManager.getInstance();
                CommonUtil.logDebug(adMonitor.tag, "init");
                adMonitor.context = appContext;
                OnlineReporter networkMonitor = new OnlineReporter();
                networkMonitor.start(appContext);
                adMonitor.monitors.add(networkMonitor);
                ResumeReporter screenMonitor = new ResumeReporter();
                screenMonitor.start(appContext);
                adMonitor.monitors.add(screenMonitor);
                adMonitor.listener = new ManualReporter();
                adMonitor.listener.context = appContext;
            }

            final Context taskContext = appContext;
            // The remaining setup runs on the executor rather than on the caller's thread. All
            // steps share one try block, so a failure silently stops the steps after it.
            UploadTask uploadTask = new UploadTask(false) {
                @Override
                public void runTask() {
                    try {
                        QHStatAgent.survivalFeedback(taskContext);
                        QHStatAgent.checkLdSdk();
                        PrefStore.upgradePreferences(taskContext);
                        ReportSender.init(taskContext);
                        QHStatAgent.registerListener(taskContext);
                        GlobalConfig.init(taskContext);
                        ReportTimer.getInstance(taskContext);

                        // The control update is fetched only when neither safe-mode setting is on.
                        if (!QHConfig2.isSafeModeOn(context) && !QHConfig2.isSafeModeSwitch(context)) {
                            ControlUpdater.update(taskContext);
                        }

                        if (TextUtils.isEmpty(CommonUtil.getAppKey(taskContext))) {
                            CommonUtil.logError("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
                        }
                        if (TextUtils.isEmpty(CommonUtil.getChannel(taskContext))) {
                            CommonUtil.logWarning("QHStatAgent", "Qdas SDK error channel=null  please set channel", null);
                        }
                    } catch (Throwable t) {
                    }
                }
            };
            EventReporter.getExecutor(appContext).execute(uploadTask);

        } catch (Throwable e) {
            // When feedback flag 2 is set, the failure itself is queued as a dcsdk error record
            // through onError.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                onError(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logError("QHStatAgent", "", e);
        }
        initialized = true;
    }

    public static boolean isReportingImmediately() {
        return reportingImmediately;
    }

    @Deprecated
    public static void survivalFeedback(Context context) {
        CommonUtil.logDebug("QHStatAgent", "survivalFeedback context: " + context);
        try {
            Context appContext = GlobalConfig.resolveContext(context);
            AppStartManager.start(appContext);
        } catch (Throwable t) {
            CommonUtil.logError("QHStatAgent", "survivalFeedback", t);
        }
    }

    /**
     * Returns at once; postErrorInfo builds and stores the record on the executor, with the tag
     * passed through as given.
     */
    public static void onError(Context context, String error, String tag) {
        CommonUtil.logDebug("QHStatAgent", "onError: context: " + context + " error: " + error + " level: " + tag);
        try {
            final Context appContext = GlobalConfig.resolveContext(context);
            UploadTask uploadTask = new UploadTask(true){
                @Override
                public void runTask() {
                    try {
                        QHStatAgent.postErrorInfo(appContext, error, tag);
                    } catch (Throwable t) {
                        CommonUtil.logError("QHStatAgent", "", t);
                    }

                }
            };
            EventReporter.getExecutor(appContext).execute(uploadTask);
        } catch (Throwable e) {
            CommonUtil.logError("QHStatAgent", "onError", e);
        }
    }

    /**
     * Stamps the session start on the application context, copies the custom variables and queues
     * the event. getUploadLevel resolves the level only when the task runs, so the level reflects
     * the event list stored at that time.
     */
    private static void reportEvent(Context context, String eventName, String eventValue, Map<String, String> eventCustomVar, int eventSize, DataUploadLevel uploadLevel, SamplingPlan samplingPlan, String path, AbTestTag abTestTag) {
        try {
            final Context appContext = GlobalConfig.resolveContext(context);
            SessionHelper.setSessionStartTime(appContext, sessionStartTime);
            // The copy keeps later changes the caller makes to its own map out of the queued
            // event; a null or empty map yields an empty copy.
            final Map eventCustomVarCopy = new HashMap();
            if (eventCustomVar != null && eventCustomVar.size() > 0) {
                eventCustomVarCopy.putAll(eventCustomVar);
            }
            UploadTask uploadTask = new UploadTask(false) {
                @Override
                public void runTask() {
                    DataUploadLevel level = getUploadLevel(appContext, eventName, uploadLevel);
                    EventReporter.onEvent(appContext, eventName, eventValue, eventCustomVarCopy, eventSize, level, samplingPlan, path, abTestTag);
                }
            };
            EventReporter.getExecutor(appContext).execute(uploadTask);
        } catch (Throwable e) {
            CommonUtil.logError("QHStatAgent", "onEvent", e);
        }
    }

    /**
     * Passes no custom variables, path or A/B tag; eventValue is forwarded as the label.
     */
    public static void onEvent(Context context, String eventName, String eventValue, int eventSize, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventName + " label: " + eventValue + " acc: " + eventSize + " level: " + uploadLevel + " plan: " + samplingPlan);
        reportEvent(context, eventName, eventValue, null, eventSize, uploadLevel, samplingPlan, null, null);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> eventCustomVar) {
        CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventName + " map: " + eventCustomVar);
        // Defaults to an event size of 1, level L5 and sampling plan A.
        reportEvent(context, eventName, null, eventCustomVar, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> eventCustomVar, int eventSize, DataUploadLevel uploadLevel, SamplingPlan samplingPlan) {
        CommonUtil.logDebug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventName + " map: " + eventCustomVar + " acc: " + eventSize + " level: " + uploadLevel + " plan: " + samplingPlan);
        reportEvent(context, eventName, null, eventCustomVar, eventSize, uploadLevel, samplingPlan, null, null);
    }

    /**
     * Keeps the name for getChannel and also stores it as the ch header value under the current
     * app key.
     */
    public static void setChannel(Context context, String channelName) {
        CommonUtil.logDebug("QHStatAgent", "setChannel: context: " + context + " channel: " + channelName);
        try {
            channel = channelName;
            HeaderBuilder.putHeaderValue(context, CommonUtil.getAppKey(context), "ch", channelName);
        } catch (Throwable t) {
            CommonUtil.logError("QHStatAgent", "setChannel", t);
        }
    }

    /**
     * When the stored local policy is 0 and the new type is 1, reporting starts; when it is 1 and
     * the new type is 0, stored reports are flushed. The new type is then saved as
     * local_report_policy. For example, a stored 0 with type 1 starts a report, while type 2
     * changes nothing.
     */
    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, int type) {
        CommonUtil.logDebug("QHStatAgent", "setDefaultReportPolicy: context: " + context + " reportModel: " + type);
        try {
            init(context);
            Context appContext = GlobalConfig.resolveContext(context);
            CommonUtil.logDebug("reportType", String.valueOf(type));
            // Only policies 0 and 1 are accepted
            if (type == 0 || type == 1) {
                if (type == 1 && CommonUtil.getLocalReportPolicy(appContext) == 0) {
                    CommonUtil.startReporting(appContext, false);
                } else if (type == 0 && CommonUtil.getLocalReportPolicy(appContext) == 1) {
                    CommonUtil.flushReports(appContext);
                }
                PrefStore.putAppValue(null, appContext, "local_report_policy", (long) type);
            }
        } catch (Throwable t) {
            CommonUtil.logError("QHStatAgent", "setDefaultReportPolicy", t);
        }
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static boolean isUploadFailed() {
        return uploadFailed;
    }

    /**
     * Returns the value last given to setChannel, or null before any call; the context is not
     * used.
     */
    public static String getChannel(Context context) {
        return channel;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        CommonUtil.logDebug("QHStatAgent", "setLoggingEnabled enableLogging: " + enabled);
        loggingEnabled = enabled;
    }

    public static void setUploadFailed(boolean failed) {
        CommonUtil.logDebug("QHStatAgent", "setUploadFailed isUploadFailed: " + failed);
        uploadFailed = failed;
    }

    /**
     * Calls getApplicationContext outside any try block, so a null context throws in the caller.
     * The queued task does nothing while the safe-model switch is on; otherwise it initializes the
     * agent, stamps the session start and starts reporting at once.
     */
    public static void upload(Context context) {
        CommonUtil.logDebug("QHStatAgent", "upload: context: " + context);
        Context appContext = context.getApplicationContext();
        UploadTask uploadTask = new UploadTask(false) {
            @Override
            public void runTask() {
                try {
                    if (QHConfig2.isSafeModeSwitch(context)) {
                        CommonUtil.logDebug("QHStatAgent", "now is safe model");
                        return;
                    }
                    QHStatAgent.init(appContext);

                    SessionHelper.setSessionStartTime(appContext, QHStatAgent.getSessionStartTime());
                    CommonUtil.startReporting(appContext, true);
                } catch (Throwable t) {
                    CommonUtil.logError("QHStatAgent", "upload", t);
                }
            }
        };
        EventReporter.getExecutor(appContext).execute(uploadTask);
    }

    public static enum SamplingPlan {
        A, B, NONE
    }

    public static enum DataType {
        Page
    }

    public static enum ExtraTagIndex {
        i1, i2, i3, i4, i5, i6, i7, i8, i9, i10
    }

    public static enum DataUploadLevel {
        /**
         * getUploadLevel can return L5 or L9 from the stored list; L1 reaches EventReporter only
         * when a caller passes it.
         */
        L1, L5, L9
    }
}
