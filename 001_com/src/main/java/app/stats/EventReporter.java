/*
 * Records custom analytics events on the caller's thread. onEvent checks the configured permission
 * flag and the sampling plan, builds the event, stores it through LocalFileStore, and may start an
 * immediate upload. getExecutor separately provides one lazily created single-thread executor,
 * wrapped by WatcherManager and shared by every caller.
 */
package app.stats;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.adsdk.report.AbTestTag;
import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.EventRecorder;
import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.PrefStore;

import monitor.WatcherManager;

import reporting.LocalFileStore;

public class EventReporter {

    /** 执行线程 */
    private static volatile ExecutorService executor = null;


    public static ThreadLocal<Bundle> bundles = new ThreadLocal<>();


    /**线程池初始化*/
    public static ExecutorService getExecutor(Context context){
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built executor, and the second check inside the lock keeps two racing threads from
        // creating two executors.
        if (executor== null){
            synchronized (EventReporter.class){
                if (null==executor){
                    // The WatcherManager instance is obtained with the context before the new
                    // executor is passed to wrapExecutor.
                    WatcherManager.getInstance(context);
                    //装饰使它可以监控
                    executor = WatcherManager.wrapExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }
        return executor;
    }

    /**
     * @param context 上下文信息
     * @param eventId eventId
     * @param eventLabel 事件标签
     * @param duration 事件时长
     * @param mapSum 参数集合
     * @param dataUploadLevel 数据上传级别
     * @param samplingPlan 采样计划枚举类
     * @param engagedSessionOn 自定义参与会话事件
     * @param filter 过滤器
     * */
    public static void onEvent(final Context context, String eventId,
                               String eventLabel, Map<String, Object> mapSum, int duration,
                               QHStatAgent.DataUploadLevel dataUploadLevel, QHStatAgent.SamplingPlan samplingPlan,
                               String engagedSessionOn, AbTestTag filter) {
        //打印日志
        CommonUtil.logDebug("Event", "onEvent:" + eventId + ",DataUploadLevel:" + dataUploadLevel.name());
        // dataUploadLevel is dereferenced in the log line above, outside the try block, so a null
        // level throws to the caller instead of being swallowed.
        QHStatAgent.init(context);
        Context resolvedContext = GlobalConfig.resolveContext(context);
        boolean isCalledFromActivity = context instanceof Activity;//通过activity上下文调用
        boolean isCalledFromService = !isCalledFromActivity && (context instanceof Service);
        // The stack trace is captured only for contexts that are neither an Activity nor a
        // Service; it is used below to tell whether the call came from service code.
        StackTraceElement[] stackTrace = isCalledFromActivity || isCalledFromService ? null : Thread.currentThread().getStackTrace();
        // Captured at entry so the event's creation time is the call time, not the time the checks
        // finish.
        final long mCreateTs = System.currentTimeMillis();
        try {
            //获取配置的上传控制
            if (!GlobalConfig.getLimitConfig(resolvedContext).hasFlag(16) && !eventId.startsWith("$")) {
                CommonUtil.logWarning("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心", null);
                return;
            }
            boolean shouldReport = GlobalConfig.isSampled(resolvedContext, samplingPlan.name());
            if (shouldReport) {
                CommonUtil.logDebug("Event", "SamplingPlan:" + samplingPlan.name() + ",shouldReport:" + shouldReport);
                // The service flag is true for a Service context directly, otherwise it is
                // inferred from the captured stack trace.
                HeaderBuilder.setSeFlag(resolvedContext, isCalledFromService || CommonUtil.isCalledFromService(stackTrace, QHStatAgent.class.getName(), "onEvent"));
                //获取Event并存储
                LocalFileStore.reportEvent(resolvedContext,
                        EventRecorder.buildEvent(resolvedContext, eventId, eventLabel, mapSum, duration, engagedSessionOn, filter, mCreateTs),
                        true, dataUploadLevel);
                // Level L9 always triggers an upload now; any other level does so only in debug
                // mode with a network available. Either way the "L9" upload flag is written first.
                if (dataUploadLevel == QHStatAgent.DataUploadLevel.L9 || (QHConfig2.isDebugMode(resolvedContext) && CommonUtil.isNetworkAvailable(resolvedContext))) {
                    PrefStore.setUploadFlag(resolvedContext,"L9");
                    CommonUtil.startReporting(resolvedContext, true);
                }
            } else {
                CommonUtil.logWarning("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心", null);
            }
        } catch (Throwable throwable) {
            try {
                // The error goes to onError only when feedback flag 2 is set; it is logged in
                // every case.
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    QHStatAgent.onError(resolvedContext, CommonUtil.getStackTrace(throwable), "dcsdk");
                }
                CommonUtil.logError("Event", "", throwable);
            } catch (Throwable ignored) {
            }
        }
    }



}
