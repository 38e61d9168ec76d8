/*
 * Decides when to send a daily app start report and sends it on a background pool. start runs the
 * first check and registers a ForegroundWatcher callback whose visibility and network events rerun
 * checkAndUpload. checkAndUpload applies the safe-mode, debug and date/interval gates, and upload
 * queues a task that posts a JSON body with type 1 through ReportSender. After a successful send,
 * resetSurvivalDates writes the SurvivalSendDate and SurvivalSendTime preferences, and later
 * checks read them.
 */
package app.report2;

import android.content.Context;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.util.PreferenceStore;

import java.util.concurrent.ExecutorService;

import app.config.ForegroundWatcher;
import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.LockHandle;
import app.config.PrefStore;
import reporting.LocalFileStore;
import app.task.UploadTask;
import monitor.WatcherManager;

import org.json.JSONObject;

public class AppStartManager {
    /**
     * Set under the class lock by start, so only the first call runs the initial check and
     * registers the watcher. It is never cleared, so every later start call returns at once.
     */
    private static boolean started = false;

    /**
     * Unlike start, this is not synchronized and has no started guard, so each watcher event runs
     * the full gate check in checkAndUpload.
     */
    public static void onNetworkChanged(Context context, int networkType){
        checkAndUpload(context,networkType);
    }

    public static synchronized void start(final Context context) {
        if (started) {
            return;
        }
        started = true;
        final int networkType = CommonUtil.getNetworkType(context);
        checkAndUpload(context,networkType);

        // 添加前后台切换的触发
        ForegroundWatcher.register(context, new ForegroundWatcher.ForegroundCallback() {
            @Override
            public void onStatusUnchanged() {
            }

            @Override
            public void onVisibilityChanged(boolean visible, int networkType) {
                AppStartManager.onNetworkChanged(context, networkType);
            }

            @Override
            public void onNetworkChanged(boolean available, int networkType) {
                AppStartManager.onNetworkChanged(context, networkType);
            }
        });
    }

    /**
     * Records today's date and the current time under the send keys that isSentToday and
     * isSendTimeDue read. Later on the same day, a check on any network type other than -101
     * uploads only once the background interval has passed.
     */
    public static void resetSurvivalDates(Context context) {
        PreferenceStore.setCurrentDate(context, PreferenceStore.TimeKey.SurvivalSendDate.name());
        PreferenceStore.setTime(context, PreferenceStore.TimeKey.SurvivalSendTime.name());
    }

    private static void checkAndUpload(final Context context,int currentNetworkType){
        CommonUtil.logDebug("survivalFeedback", "当前网络名称：" + String.valueOf(currentNetworkType));
        try {
            // Either safe-mode check ends the method before any upload is queued.
            if (QHConfig2.isSafeModeOn(context)) {
                return;
            }
            if (QHConfig2.isSafeModeSwitch(context)) {
                return;
            }
            // Debug mode skips every date and interval gate and uploads on each call.
            if (QHConfig2.isDebugMode(context)) {
                CommonUtil.logDebug("survivalFeedback", "当前开启了调试模式");
                upload(context);
            }else{
                // For network type -101 only the daily date gate applies; for other types an
                // elapsed interval also triggers an upload. Example: if a report was already sent
                // today and the interval has elapsed, -101 sends nothing while type 1 uploads. On
                // a new day both branches upload.
                if (currentNetworkType == -101) {
                    if (!isSentToday(context)) {
                        upload(context);
                    }
                }else{
                    //已经发送过则判断是否超过下次发送时间，没有发送过则立即上传
                    if (isSendTimeDue(context) || !isSentToday(context)) {
                        upload(context);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure in the checks is logged and swallowed, so it never reaches start or the
            // watcher callbacks.
            CommonUtil.logError("AppStartManager", "", e);
        }
    }

    /**
     * Created lazily with double-checked locking in upload; volatile makes the published instance
     * visible to other threads.
     */
    private static volatile ExecutorService executor;

    private static boolean isSentToday(Context context) {
        return PreferenceStore.checkDateIsSame(context, PreferenceStore.TimeKey.SurvivalSendDate.name());
    }

    private static boolean isSendTimeDue(Context context) {
        return PreferenceStore.checkInterval(context, PreferenceStore.TimeKey.SurvivalSendTime.name(), GlobalConfig.getBgTimeInterval(context));
    }

    private static void upload(final Context context) {
        CommonUtil.logDebug("AppStartManager", "upload()");

        // The task and the global initializers get only the application context, so queued work
        // does not hold the caller's context.
        final Context appContext = context.getApplicationContext();

        GlobalConfig.initContext(appContext);
        CommonUtil.logDebug("AppStartManager", "后台活跃上传服务已启动");

        UploadTask task = new UploadTask(true) {
            @Override
            public final void runTask() {
                LockHandle lock = null;
                try {
                    // Preferences, config, file store and sender are prepared on the worker thread
                    // before the send. The store and sender are initialized only if not already
                    // set up.
                    PrefStore.upgradePreferences(appContext);
                    GlobalConfig.init(appContext);
                    if(!LocalFileStore.isInitialized()){
                        LocalFileStore.init(appContext);
                    }
                    if(!ReportSender.hasNetworks()){
                        ReportSender.init(appContext);
                    }
                    // If tryLock fails, this run sends nothing and returns. The finally block
                    // still unlocks and closes the handle, and any exception from that is ignored.
                    lock = LockHandle.open(appContext, "app_start");
                    if (!lock.tryLock()) {
                        CommonUtil.logDebug("AppStartManager", "locked");
                        return;
                    }
                    JSONObject header = HeaderBuilder.getHeader(appContext, CommonUtil.getAppKey(appContext));
                    JSONObject appStartData = new JSONObject();
                    appStartData.put("header", header);
                    appStartData.put("type", 1);
                    CommonUtil.logDebug("AppStartManager",appStartData.toString());
                    boolean success = ReportSender.sendNow(appContext,appStartData);
                    if (!success) {
                        CommonUtil.logDebug("AppStartManager","发送失败，加入本地缓存");
                        // A failed send is cached locally at most once per day, guarded by the
                        // separate SurvivalSaveDate key. The send keys stay unchanged, so the next
                        // trigger tries a direct send again.
                        if (!PreferenceStore.checkDateIsSame(appContext, PreferenceStore.TimeKey.SurvivalSaveDate.name())) {
                            LocalFileStore.reportTimed(appContext, header, 1L,
                                    QHStatAgent.DataUploadLevel.L5);
                            PreferenceStore.setCurrentDate(appContext, PreferenceStore.TimeKey.SurvivalSaveDate.name());
                        }
                    } else {
                        resetSurvivalDates(appContext);
                    }
                } catch (Throwable e) {
                    // Errors are always logged, and are also passed to QHStatAgent.onError only
                    // when CommonUtil.isFlagSet finds flag 2 in the feedback setting.
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        QHStatAgent.onError(appContext, CommonUtil.getStackTrace(e), "dcsdk");
                    }
                    CommonUtil.logError("AppStartManager", "", e);
                } finally {
                    if (lock != null) {
                        try {
                            lock.unlock();
                            lock.close();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        };

        // Double-checked creation: the wrapped pool is built once under the class lock (the same
        // monitor start holds) and reused for all later uploads.
        if (executor == null) {
            synchronized (AppStartManager.class) {
                if (executor == null) {
                    WatcherManager.getInstance(appContext);
                    executor = WatcherManager.wrapExecutor(CommonUtil.newThreadPool());
                }
            }
        }
        executor.execute(task);
    }
}
