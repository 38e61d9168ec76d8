/*
 * Static entry point that starts the statistics SDK and turns app calls and activity lifecycle
 * callbacks into recorded and uploaded data. Almost every public method logs, switches to the
 * application context and queues a BackgroundTask on TaskRunnable's executor, catching any
 * Throwable so the caller is not disturbed. init does its work once per process: it starts the
 * network listener and the background services. reportEventInternal, sendActivityInfo and
 * reportError record data and upload it at once when real-time mode and a network allow. Session
 * timing is kept in static fields that the lifecycle callbacks and NetworkListener share, and
 * startPage must run before its matching endPage.
 */
package com.qh360.fdc.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.ABTestLog;
import com.qh360.fdc.report.abtest.ABTestManager;
import com.qh360.fdc.report.background.BackgroundStarter;
import com.qh360.fdc.report.common.AppInfo;
import com.qh360.fdc.report.common.ChannelInfo;
import com.qh360.fdc.report.common.ConfigStore;
import com.qh360.fdc.report.common.CrashHandler;
import com.qh360.fdc.report.common.DateStore;
import com.qh360.fdc.report.common.DeviceUtil;
import com.qh360.fdc.report.common.Logger;
import com.qh360.fdc.report.common.NetworkMonitor;
import com.qh360.fdc.report.common.PrefStore;
import com.qh360.fdc.report.common.PrefUtil;
import com.qh360.fdc.report.common.ReportBuilder;
import com.qh360.fdc.report.common.SessionStore;
import com.qh360.fdc.report.data.DataRecorder;
import com.qh360.fdc.report.survival.SurvivalMonitor;
import com.qh360.fdc.report.survival.SurvivalReporter;
import com.qh360.fdc.report.task.AdMonitor;
import com.qh360.fdc.report.task.EventTrigger;
import com.qh360.fdc.report.task.TaskRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * QDAS SDK集成接口
 */
public class QHStatAgent {
    /**
     * Set on the executor thread by installUncaughtHandler; it holds the handler that was the
     * default before it was installed.
     */
    private static CrashHandler crashHandler;
    /**
     * Becomes true on the first onActivityResumed; while it is false, onActivityPaused treats the
     * pause as having no recorded resume and adds one.
     */
    private static boolean resumed = false;
    private static boolean registered = false;
    /**
     * Elapsed-realtime of the last resume, subtracted from the pause time to get the activity
     * duration.
     */
    private static long resumeElapsed = 0;
    private static String currentActivity;
    private static String currentPage;
    private static boolean debugEnabled = false;
    /**
     * Wall-clock time of the last resume; onSessionPause skips any pause while it is 0, and
     * NetworkListener passes it to SessionStore.updateSession.
     */
    static long sessionStartTime = 0;
    /**
     * When false, onSessionPause still saves the page duration but sends no activity record;
     * endPage is not affected.
     */
    private static boolean activityDurationTrack = true;
    /**
     * Wall-clock start of the current page, sent as the page's start time by endPageWithTag.
     */
    private static long pageStartTime = 0L;
    /**
     * Elapsed-realtime start of the page; endPageWithTag subtracts it, so the duration does not
     * change if the wall clock is adjusted.
     */
    private static long pageStartElapsed = 0L;


    public static Reporter instance;
    /**
     * Set at the end of init whatever happens inside it, so a failed init is not retried.
     */
    private static boolean initialized = false;
    /**
     * True while NetworkListener runs its retry upload, so that path does not start a second one.
     */
    static boolean uploading = false;
    /**
     * Set through setUploadFailed when onSessionResume cannot upload for lack of a network;
     * NetworkListener retries only while it is true.
     */
    static boolean uploadFailed = false;
    /**
     * Kept in memory only for getChannel; setChannel also saves the same value through
     * ChannelInfo.
     */
    private static String channel;

    private QHStatAgent() {
    }

    /**
     * 初始化SDK并安装未捕获异常处理器
     */
    public static void installUncaughtHandler(final Context context) {
        Logger.debug("QHStatAgent", "onError: context: " + context);
        try {
            init(context);
            final Context appContext = DeviceUtil.getAppContext(context);
            // The Thread is used only as a Runnable: the executor calls its run on a worker thread
            // and never starts it, so the handler is installed there rather than on a new thread.
            Thread thread = new Thread(new BackgroundTask(false) {
                @Override
                public final void runTask() {
                    crashHandler = CrashHandler.getInstance();
                    crashHandler.context = appContext;
                    // 获取系统默认的UncaughtException处理器
                    crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    // 设置该CrashHandler为程序的默认处理器
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                }
            });
            TaskRunnable.getExecutor(appContext).execute(thread);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onError", ex);
        }

    }

    /**
     * 主动上报错误日志
     *
     * @param context
     * @param error
     * @param action  tag 格式
     */
    public static void reportError(final Context context, final String error, final String action) {
        Logger.debug("QHStatAgent", "onError: context: " + context + " error: " + error + " level: " + action);

        try {
            final Context appContext = DeviceUtil.getAppContext(context);
            // init, counting, building and saving all happen on the executor thread; the caller
            // only queues the task.
            BackgroundTask task = new BackgroundTask(true) {
                @Override
                public final void runTask() {
                    try {
                        init(appContext);
                        // 如果当前SDK运行过程中报的错
                        if (action != null && action.equalsIgnoreCase("dcsdk")) {
                            // 最多记录3条
                            if (DeviceUtil.errorCount >= 3) return;
                            // The counter lives in DeviceUtil and counts only "dcsdk" errors,
                            // whatever their case: the first three are saved and the fourth
                            // returns above; other actions are never limited.
                            DeviceUtil.errorCount++;
                        }

                        String appVersion = Logger.getAppVersion(appContext);
                        long receiveTime = System.currentTimeMillis();
                        JSONObject errorInfo = ReportBuilder.buildError(error, null, action, appVersion, receiveTime, DeviceUtil.getSdkVersion());
                        Logger.debug("QHStatAgent", errorInfo.toString());
                        Context contextR = DeviceUtil.getAppContext(appContext);
                        String sessionIdR = SessionStore.getSessionId(contextR);
                        DataRecorder.saveError(contextR, sessionIdR, errorInfo);
                        // Without real-time mode or a network the error stays in DataRecorder for
                        // a later upload, such as the one NetworkListener starts.
                        if (SdkSwitch.isRealTime(contextR) && Logger.isNetworkAvailable(contextR)) {
                            Logger.upload(appContext, true);
                        }
                    } catch (Throwable ex) {
                        Logger.error("QHStatAgent", "postErrorInfo", ex);
                    }

                }
            };
            TaskRunnable.getExecutor(appContext).execute(task);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onError", ex);
        }

    }

    /**
     * 主动上报事件
     *
     * @param context
     * @param eventId 事件id
     * @param label   事件label
     * @param accuracy   事件精度
     */
    public static void reportEventWithLabel(final Context context, final String eventId, final String label, final int accuracy, final DataUploadLevel dataUploadLevel,final SamplingPlan samplingPlan) {
        Logger.debug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " label: " + label + " acc: " + accuracy +" level: "+dataUploadLevel +" plan: "+samplingPlan);
        // Label-only events carry no attribute map, extra tag or A/B tag.
        reportEventInternal(context,eventId,label,null,accuracy,dataUploadLevel,samplingPlan,null,null);
    }

    /**
     * 主动上报事件
     *
     * @param context
     * @param eventId 事件id
     * @param map     如果想收集事件发生的多个属性可以使用这个区分
     */
    public static void reportEventWithMap(final Context context, final String eventId, final Map<String, String> map) {
        Logger.debug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + map);
        // Map-only events use accuracy 1, level L5 and sampling plan A.
        reportEventInternal(context,eventId,null,map,1,DataUploadLevel.L5,SamplingPlan.A,null,null);
    }


    /**
     * 主动上报事件&&精度选择
     *
     * @param context
     * @param eventId 事件id
     * @param map     如果想收集事件发生的多个属性可以使用这个区分
     * @param accuracy   事件精度
     */
    public static void reportEventWithMapAndAccuracy(final Context context, final String eventId, final Map<String, String> map, final int accuracy,final DataUploadLevel dataUploadLevel,final SamplingPlan samplingPlan) {
        Logger.debug("QHStatAgent", "onEvent: context: " + context + " event_id: " + eventId + " map: " + map+ " acc: " + accuracy+" level: "+dataUploadLevel +" plan: "+samplingPlan);
        reportEventInternal(context,eventId,null,map,accuracy,dataUploadLevel,samplingPlan,null,null);
    }


    /**
     * 事件真正发送的地方
     *
     * @param context
     * @param eventId
     * @param label
     * @param accuracy
     * @param extraTag
     */

    private static void reportEventInternal(final Context context, final String eventId, final String label, final Map<String, String> accumulation, final int accuracy,final DataUploadLevel dataUploadLevel,final SamplingPlan samplingPlan, final String extraTag,final AbTestTag abTestTag) {
        try {
            final Context appContext = DeviceUtil.getAppContext(context);
            // The session is refreshed on the caller's thread before the event is queued.
            SessionStore.updateSession(appContext, sessionStartTime);

            // The caller's entries are copied into a new map now, so later changes to the caller's
            // map do not reach the queued event; a null or empty map gives an empty one.
            final Map<String, String> params = new HashMap<>();
            if(accumulation != null && accumulation.size()>0){
                params.putAll(accumulation);
            }
            BackgroundTask task = new BackgroundTask(false) {
                @Override
                public final void runTask() {
                    // The level is resolved on the executor thread because it reads per-event
                    // settings from preferences.
                    DataUploadLevel resultType = resolveEventLevel(appContext,eventId,dataUploadLevel);
                    TaskRunnable.sendEvent(appContext,eventId,label,params,accuracy,resultType,samplingPlan,extraTag,abTestTag);
                }
            };
            TaskRunnable.getExecutor(appContext).execute(task);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onEvent", ex);
        }
    }
    /**
     * 判断客户端上报的数据量级是否需要更高层级
     * @param eventName
     * @param dataUploadLevel 需要判断的数据上报级别
     * @return
     */
    private static DataUploadLevel resolveEventLevel(Context context,String eventName,DataUploadLevel dataUploadLevel){
        // Looks up a JSON string for the event name in the "SP_EVENTLIST_FILE_NAME" store. If "t"
        // is present the event's trigger fires, and an "l" of 5 or 9 replaces the level. For
        // example, {"l":9} turns a requested L1 into L9, while {"l":3} or a missing entry keeps
        // L1. Any parse error returns the level passed in.
        try {
            String eventConfig = PrefStore.getString(context, "SP_EVENTLIST_FILE_NAME", eventName);
            if (TextUtils.isEmpty(eventConfig)) {
                Logger.debug("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + eventName);
            } else {
                JSONObject config = new JSONObject(eventConfig);
                if (config.has("t")) {
                    EventTrigger.trigger(context, eventName);
                }
                if (config.has("l")) {
                    int level = config.getInt("l");
                    if (level == 5) {
                        dataUploadLevel = DataUploadLevel.L5;
                    } else if (level == 9) {
                        dataUploadLevel = DataUploadLevel.L9;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return dataUploadLevel;
    }

    /**
     * 启动页面统计，需要和endPage配合使用。
     *
     * @param context
     * @param pageId  一般情况下传activity的name
     *
     */
    public static void startPage(final Context context, final String pageId) {
        Logger.debug("QHStatAgent", String.format("onPageStart conetext: " + context + "pageId: %s ", pageId));

        try {
            // startPage calls init only when it has not yet run; the page fields below are set
            // even if it was run before.
            if (!initialized) init(context);

            // 记录页面开始时间
            pageStartTime = System.currentTimeMillis();
            // Only one page is tracked at a time: a second startPage before endPage overwrites the
            // start times and page id.
            pageStartElapsed = SystemClock.elapsedRealtime();
            currentPage = pageId;

            Logger.debug("Page", "Start:" + pageId + "," + pageStartTime);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onPageStart", ex);
        }

    }

    /**
     * 停止页面统计，需要和startPage配合使用。保证此方法执行在startpage之后
     *
     * @param context
     * @param pageId  一般情况下传activity的name
     */
    public static void endPage(final Context context, final String pageId) {
        Logger.debug("QHStatAgent", String.format("onPageEnd conetext: " + context + "pageId: %s ", pageId));
        endPageWithTag(context,pageId,null,null,AbTestTag.A);
    }

    /**
     * abtest页面排重时数据携带A/B标签  传参数
     *
     * @param label
     * @param  expId
     * @param abTestTag
     */
    public static void endPageWithTag(final Context context, final String pageId, final String label, final String expId, final AbTestTag abTestTag) {
        Logger.debug("QHStatAgent", String.format("onPageEnd conetext: " + context + "pageId: %s label: %s testCase: %s AbTestTag: %s", pageId, label, expId,abTestTag));
        try {
            // 记录页面结束时间
            long end_time = System.currentTimeMillis();
            // If startPage was never called, pageStartElapsed is 0 and this duration is the full
            // elapsed time since boot.
            long duration_realtime = SystemClock.elapsedRealtime() - pageStartElapsed;

            String lastpageName = currentPage;
            long start_time = pageStartTime;

            Logger.debug("Page", "End:" + pageId + "," + end_time + ",startId=" + lastpageName + ",durRealTime=" + duration_realtime);

            // A null pageId throws here and is caught below, so nothing is sent; a different name
            // only logs a warning, and the record still goes out under pageId with the last start
            // times.
            if (!pageId.equalsIgnoreCase(lastpageName)) {
                Logger.warn("Page", "onPageEnd时的页面名与onPageStart时的页面名不一样，抛弃前一个页面的数据");
            }

            sendActivityInfo(DeviceUtil.getAppContext(context), pageId, start_time, end_time, duration_realtime,label,expId,abTestTag);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onPageEnd", ex);
        }

    }

    // 在后台任务中记录页面访问数据
    private static void sendActivityInfo(final Context context, final String pageId, final long start_time, final long end_time, final long duration_realtime, final String label, final String expId, final AbTestTag abTestTag) {
        // Runs on the executor and records a page only when permission 11 is enabled and sampling
        // allows "activity". The level comes from the preference "DataUploadLevelPage", "L5" by
        // default. An unknown level name makes valueOf throw and lands in the catch below.
        BackgroundTask task = new BackgroundTask(true) {
            @Override
            public final void runTask() {
                try {
                    if (!initialized) init(context);
                    if (DeviceUtil.getPermissions(context).isEnabled(11) && DeviceUtil.shouldReport(context, "activity")) {
                        String levelStr = PrefUtil.getString(context, "DataUploadLevel"+DataType.Page.name(), "L5");
                        JSONObject content = ReportBuilder.buildPage(pageId, start_time, end_time, duration_realtime, label,expId,abTestTag);

                        Logger.debug("QHStatAgent", content.toString());
                        String sessionID = SessionStore.getSessionId(context);
                        DataUploadLevel level = DataUploadLevel.valueOf(levelStr);
                        // The recorder is created on first use, since this task can run before any
                        // other path has done so.
                        if (DataRecorder.instance == null) {
                            DataRecorder.init(context);
                        }
                        String appkey = Logger.getAppKey(context);
                        DataRecorder.instance.record(context, appkey, "activity", sessionID, content, level);
                        // Flushes right after recording so the page is stored before an upload
                        // reads it.
                        DataRecorder.flush(context);
                        if (SdkSwitch.isRealTime(context) && Logger.isNetworkAvailable(context)) {
                            Logger.debug("activityInfo", content.toString());
                            Logger.upload(context, true);
                        }
                    }else{
                        Logger.info("QHStatAgent", "Qdas SDK 没有开通'页面访问路径'权限或者设置了'采样'，如有问题请联系数据中心", null);
                        Logger.debug("QHStatAgent","ActivityFlag:"+DeviceUtil.getPermissions(context).isEnabled(11)+",shouldReport:"+DeviceUtil.shouldReport(context, "activity"));
                    }
                } catch (Exception ex) {

                    // Errors inside the SDK are reported as "dcsdk" only when switch flag 2 is
                    // set; reportError saves at most three of these.
                    if (Logger.checkFlag(DeviceUtil.getSwitchFlags(), 2)) {
                        reportError(context, Logger.stackTraceOf(ex), "dcsdk");
                    }

                    Logger.error("QHStatAgent", "", ex);
                }

            }
        };
        TaskRunnable.getExecutor(context).execute(task);
    }

    /**
     * Runs on the main thread for each resumed activity: the static session fields change at once,
     * and the work below is queued.
     */
    private static void onSessionResume(final Context context, final String activityName, final long resumed_elapsed_time) {
        try {
            long resumed_time =  System.currentTimeMillis();
            // 每次页面可见时更新session开始时间
            sessionStartTime = resumed_time;
            resumeElapsed = resumed_elapsed_time;
            currentActivity = activityName;
            Logger.debug("Session", "onResume------->" + currentActivity);
            BackgroundTask task = new BackgroundTask(true) {
                @Override
                public final void runTask() {
                    try {
                        // Clears the saved pause time; onSessionPause writes it again.
                        PrefStore.putLong(context, "QH_SDK_sessionID", "session_last_onpause_time", 0L);
                        init(context);
                        // When SessionStore sees a new session, StartDate is updated, which is the
                        // date NetworkListener checks, and client data is saved and uploaded.
                        Boolean isNewSession = SessionStore.isNewSession(context,sessionStartTime);
                        if(isNewSession){
                            DateStore.updateDate(context,DateStore.DateKey.StartDate.name());
                            String appKey = Logger.getAppKey(context);
                            JSONObject clientData = ChannelInfo.getClientData(context, appKey);
                            Logger.debug("QHStatAgent", clientData.toString());
                            long delayTime = 0L;
                            if(isNewSession){
                                // In this branch isNewSession is already true, so the delay passed
                                // to saveClientData is 3.
                                delayTime = 3L;
                            }
                          DataRecorder.saveClientData(context,clientData,delayTime,DataUploadLevel.L5);
                            if (Logger.isNetworkAvailable(context)) {
                                Logger.upload(context, isNewSession);
                            } else {
                                Logger.debug("clientData", clientData.toString());
                                // Marks the upload as failed so that NetworkListener retries it
                                // when the network comes back.
                                QHStatAgent.setUploadFailed(true);
                            }


                        }
                    } catch (Throwable ex) {
                        if (Logger.checkFlag(DeviceUtil.getSwitchFlags(), 2)) {
                            reportError(context, Logger.stackTraceOf(ex), "dcsdk");
                        }

                    }
                }
            };
            TaskRunnable.getExecutor(context).execute(task);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "", ex);
        }

    }

    private static void onSessionPause(final Context context, final String activityName, final long end_time, final long duration_realtime) {
        try {
            // The start time is read now, before queueing, so a resume that comes later cannot
            // change it for this pause.
            final long start_time = sessionStartTime;
            // A pause with no recorded resume (start 0) sends nothing and returns.
            if (start_time <= 0L) {
                if (isDebugEnabled()) {
                    Log.w("QHStatAgent", "start is 0");
                }

                return;
            }
            BackgroundTask task = new BackgroundTask(true) {
                @Override
                public final void runTask() {
                    try {
                        // The pause time goes to both SessionStore and the PrefStore key that
                        // onSessionResume resets to 0.
                        SessionStore.setPauseTime(context, end_time);

                        PrefStore.putLong(context, "QH_SDK_sessionID", "session_last_onpause_time", end_time);
                        try {
                            if (!initialized) init(context);
                            SessionStore.savePageDuration(context, activityName, duration_realtime, end_time);
                            // Page durations are always saved; an activity record is sent only
                            // while setActivityDurationTrack has not turned tracking off.
                            if (activityDurationTrack) {
                                sendActivityInfo(context, activityName, start_time, end_time, duration_realtime,null,null,AbTestTag.A);
                            }

                        } catch (Throwable ex) {
                            Logger.error("QHStatAgent", "postOnPauseInfo", ex);
                        }

                    } catch (Throwable ex) {
                        if (Logger.checkFlag(DeviceUtil.getSwitchFlags(), 2)) {
                            reportError(context, Logger.stackTraceOf(ex), "dcsdk");
                        }

                    }
                }
            };
            TaskRunnable.getExecutor(context).execute(task);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "onPause", ex);
        }

    }

    /**
     * 主动控制是否开启基本activity时长统计
     *
     * @param context
     * @param enabled 是否开启  默认true
     */
    public static void setActivityDurationTrack(Context context, boolean enabled) {
        Logger.debug("QHStatAgent", "openActivityDurationTrack: context: " + context + "enabled: " + enabled);
        try {
            // init runs first, so turning tracking off before registering lifecycle callbacks
            // still leaves the SDK started.
            init(context);
            activityDurationTrack = enabled;
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "openActivityDurationTrack", ex);
        }

    }

    /**
     * 上报SDK存活信息
     *
     * @param context
     */
    @Deprecated
    public static void survivalFeedback(Context context) {
        Logger.debug("QHStatAgent", "survivalFeedback context: " + context);

        try {
            // Also called from init on every first start, not only by apps.
            SurvivalReporter.report(DeviceUtil.getAppContext(context));
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "survivalFeedback", ex);
        }
    }


    /**
     * 动态注册Activity生命周期回调。
     * 注册后 ，SDK会自动上报activity时长
     *
     * @param application  Application实例
     */
    public static void registerActivityLifecycle(final Application application) {
        Logger.debug("QHStatAgent", "registerActivity: application " + application);
        try {
            Logger.debug("registerActivity", "init");
            // A null application returns before registered is set, so a later call with a real
            // application can still register.
            if (application == null) {
                return;
            }
            if (registered) {
                // registerActivityCallbacks has been initialized
                return;
            }
            // The flag is set before the version check, so on API levels below 14 nothing is
            // registered and every later call also returns.
            registered = true;
            if (Build.VERSION.SDK_INT >= 14) {
                final long registerElapsedTime = SystemClock.elapsedRealtime();
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // Registration time, used as the resume time when an activity that was already
                    // resumed pauses before any resume callback arrives.
                    final long registeredElapsed = registerElapsedTime;

                    @Override
                    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public final void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public final void onActivityResumed(Activity activity) {
                        try {
                            resumed = true;
                            String activityName = activity.getLocalClassName();
                            Logger.debug("registerActivity", "onActivityResumed:" + activityName);
                            final Context context = DeviceUtil.getAppContext(activity);
                            long resumed_elapsed_time = SystemClock.elapsedRealtime();
                            QHStatAgent.onSessionResume(context, activityName, resumed_elapsed_time);

                        } catch (Throwable ex) {
                            Logger.error("QHStatAgent", "onActivityResumed", ex);
                        }

                    }

                    @Override
                    public final void onActivityPaused(Activity activity) {
                        try {
                            final Context context = DeviceUtil.getAppContext(activity);
                            final String activityName = activity.getLocalClassName();
                            long paused_elapsed_time = SystemClock.elapsedRealtime();
                            Logger.debug("registerActivity", "onActivityPaused:" + activityName);

                            // The callbacks were registered while an activity was already resumed,
                            // so its resume is added with the registration time. For example,
                            // registered at 10 000 ms and paused at 25 000 ms gives a duration of
                            // 15 000 ms.
                            if (!resumed) {

                                long start = registeredElapsed;
                                QHStatAgent.onSessionResume(context, activityName, start);

                                Logger.debug("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + start + "),"+"使用时长为:"+(paused_elapsed_time - start));
                            }
                            long end_time =  System.currentTimeMillis();
                            // The duration uses elapsed-realtime from the last resume, which
                            // onSessionResume has just set when the branch above ran.
                            long duration_realtime = paused_elapsed_time - resumeElapsed;

                            QHStatAgent.onSessionPause(context, activityName,end_time, duration_realtime);

                        } catch (Throwable ex) {
                            Logger.error("QHStatAgent", "onActivityPaused", ex);
                        }

                    }

                    @Override
                    public final void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public final void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "registerActivity", ex);
        }
    }


    static void checkLdSdk() {
        try {
            // Only checks whether the class can be loaded; if it cannot, the failure is logged and
            // start-up continues.
            Class.forName("com.qihoo360.ld.sdk.LDSdk");
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "App/SDK 没有集成雷达SDK(LD-SDK),会导致数据无法正常统计。集成方式请联系数据平台部", ex);
        }

    }

    /**
     * Synchronized so that two threads cannot both pass the initialized check. It starts
     * DeviceUtil, optional A/B testing and ad monitoring, and survival reporting on the caller's
     * thread. The rest runs in a queued task: config, survival monitor, network listener, device
     * refresh, start-up task and background starter.
     */
    public static synchronized void init(final Context context) {
        Logger.debug("QHStatAgent", "init");
        if (!initialized) {
            Context appContext;
            try {
                // Falls back to the given context if the application context cannot be read.
                appContext = context.getApplicationContext();
            } catch (Throwable ex) {
                appContext = context;
            }

            try {
                // Adds the package name before the shared-preference name; this runs at most once
                // because initialized is set after this block whatever happens.
                AppInfo.spName = appContext.getPackageName() + AppInfo.spName;
                DeviceUtil.init(appContext);
                // The A/B test config takes the channel, debug flag, real-time mode, stored uid
                // and extras only when each is present.
                if(SdkSwitch.isAbTestEnabled()){
                    ABTestConfig config = new ABTestConfig();
                    String channel = Logger.getChannel(context);
                    if(!TextUtils.isEmpty(Logger.getChannel(context))){
                        config.channel = channel;
                    }
                    if(QHStatAgent.isDebugEnabled()){
                        ABTestLog.debug = true;
                    }
                    if(SdkSwitch.isRealTime(context)) {
                        config.realTime = true;
                    }
                    String uid = PrefUtil.getString(context, "uid", "");
                    if(!TextUtils.isEmpty(uid)){
                        config.uid = uid;
                    }
                    if(SdkSwitch.getAbTestExtras() != null){
                        config.extras = SdkSwitch.getAbTestExtras();
                    }

                    ABTestManager.init(context,Logger.getAppKey(context),config);
                }
                if(SdkSwitch.isAdMonitorEnabled()) {
                    Logger.debug("QHStatAgent", "初始化广告监测");
                    AdMonitor.init(appContext);
                }
                QHStatAgent.survivalFeedback(appContext);

                final Context finalAppContext = appContext;
                BackgroundTask task = new BackgroundTask(false) {
                    @Override
                    public final void runTask() {
                        try {
                            QHStatAgent.checkLdSdk();
                            ConfigStore.init(finalAppContext);
                            SurvivalMonitor.start(finalAppContext);
                            try {
                                Logger.debug("QHStatAgent", "startListener");
                                // The listener is registered separately so that a failure here is
                                // logged without stopping the steps after it.
                                NetworkListener listener = new NetworkListener(finalAppContext);
                                NetworkMonitor.register(finalAppContext, listener);
                            } catch (Throwable ex) {
                                Logger.error("QHStatAgent", "startListener", ex);
                            }
                            DeviceUtil.refresh(finalAppContext);
                            StartupTask.start(finalAppContext);

                            // The background starter uses the same disabled and restricted
                            // switches that NetworkListener checks before uploading.
                            if(!SdkSwitch.isReportDisabled(context) && !(SdkSwitch.isRestricted(context))) {
                                BackgroundStarter.start(finalAppContext);
                            }

                            if(TextUtils.isEmpty(Logger.getAppKey(finalAppContext))){
                                Logger.warn("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
                            }
                            if(TextUtils.isEmpty(Logger.getChannel(finalAppContext))){
                                Logger.info("QHStatAgent", "Qdas SDK error channel=null  please set channel", null);
                            }
                        } catch (Throwable ex) {
                            // Any failure in the queued start-up ends the task without logging.
                            return;
                        }

                    }
                };
                TaskRunnable.getExecutor(appContext).execute(task);
            } catch (Throwable ex) {
                if (Logger.checkFlag(DeviceUtil.getSwitchFlags(), 2)) {
                    reportError(context, Logger.stackTraceOf(ex), "dcsdk");
                }

                Logger.error("QHStatAgent", "", ex);
            }

            // Reached after both success and failure, so later calls skip everything above.
            initialized = true;
        }

    }

    public static void setChannel(Context context, String str) {
        Logger.debug("QHStatAgent", "setChannel: context: " + context + " channel: " + str);

        try {
            // The in-memory copy is set first, so getChannel returns it even if saving through
            // ChannelInfo fails.
            channel = str;
            ChannelInfo.save(context, Logger.getAppKey(context), "ch", str);
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "setChannel", ex);
        }

    }


    @SuppressLint("InlinedApi")
    public static void setDefaultReportPolicy(Context context, int reportModel) {
        Logger.debug("QHStatAgent", "setDefaultReportPolicy: context: " + context + " reportModel: " + reportModel);

        try {
            init(context);
            Context contextR = DeviceUtil.getAppContext(context);
            Logger.debug("reportType", String.valueOf(reportModel));
            if (reportModel == 0 || reportModel == 1) {
                if (reportModel == 1 && Logger.getReportPolicy(contextR) == 0) {
                    Logger.upload(contextR, false);
                } else if (reportModel == 0 && Logger.getReportPolicy(contextR) == 1) {
                    Logger.stopScheduledUpload(contextR);
                }

                ConfigStore.putLong(contextR, "local_report_policy", (long) reportModel);
            }
        } catch (Throwable ex) {
            Logger.error("QHStatAgent", "setDefaultReportPolicy", ex);
        }

    }

    public static String getChannel(Context context) {
        // Returns only what setChannel set in this process, null before that; the context is not
        // used.
        return channel;
    }

    public static void setUploadFailed(boolean isUploadFailed) {
        Logger.debug("QHStatAgent", "setUploadFailed isUploadFailed: " + isUploadFailed);
        // NetworkListener reads this flag to decide whether to retry an upload.
        uploadFailed = isUploadFailed;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public enum DataType {
        /**
         * Its name builds the preference key "DataUploadLevelPage" read in sendActivityInfo.
         */
        Page
    }
    /**
     * 该变量描述上传数据的量级
     */
    public enum DataUploadLevel {
        /**
         * sendActivityInfo parses the stored name with valueOf, so only these three names work;
         * resolveEventLevel can move a level only to L5 or L9.
         */
        L1,
        L5,
        L9
    }
    /**
     * 采样策略
     */
    public enum SamplingPlan {
        /**
         * Passed unchanged to TaskRunnable.sendEvent; the map-only overload uses A.
         */
        A,B,NONE
    }


   public enum ExtraTagIndex {
        i1,
        i2,
        i3,
        i4,
        i5,
        i6,
        i7,
        i8,
        i9,
        i10
    }
}
