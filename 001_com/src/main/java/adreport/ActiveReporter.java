/*
 * Sends activation and day-N retention reports for one statistic type, leaving the context, the
 * type and when to upload to subclasses. uploadActive queues a task on a lazily built
 * single-worker executor. The task takes a lock named after the stat type, then runs
 * uploadFirstCall and checkRetain in that order. Progress is kept in preferences whose keys end
 * with the stat type, so each type keeps its own first-call time and success markers.
 */
package adreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.model.StatType;
import com.qihoo.adsdk.report.util.CommonUtil;

import app.config.ForegroundWatcher;
import app.config.GlobalConfig;
import app.config.IdProvider;
import app.config.LockHandle;
import app.config.PrefStore;

import report.UploadManager;

import app.task.UploadTask;

import monitor.WatcherManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActiveReporter {
    public String tag = this.getClass().getSimpleName();

    /**
     * Created on first use by getExecutor under this instance's monitor; every upload of one
     * reporter goes through it.
     */
    private ExecutorService executor;

    /**
     * Time of the last call isThrottled let through; starting at 0 means the first call is never
     * throttled.
     */
    public long lastCallTime = 0L;

    public abstract Context getContext();

    public abstract StatType getStatType();

    public abstract void trigger();

    /**
     * Days since the first call on which a retention report is due. Entries are boxed as Long
     * because checkRetain calls contains with a long, and Integer entries would never be equal to
     * it.
     */
    private static final List<Long> RETAIN_DAYS = new ArrayList<>();

    private static final String KEY_UPLOAD_RETAIN_TIME_v1 = "KEY_UPLOAD_RETAIN_TIME_v1";

    static {
        RETAIN_DAYS.add((long) 1);
        RETAIN_DAYS.add((long) 2);
        RETAIN_DAYS.add((long) 3);
        RETAIN_DAYS.add((long) 4);
        RETAIN_DAYS.add((long) 5);
        RETAIN_DAYS.add((long) 6);
        RETAIN_DAYS.add((long) 7);
        RETAIN_DAYS.add((long) 13);
        RETAIN_DAYS.add((long) 14);
    }

    /**
     * Appends the stat type's key after an underscore, so each type's preference values live under
     * separate names.
     */
    private static String buildKey(String baseKey, StatType statType) {
        return baseKey + "_" + statType.key;
    }

    public interface Listener {
        void onResumed(Activity activity);

        void onPaused();

        void onNetworkChanged(boolean isConnected);

        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * Forwards ForegroundWatcher visibility and network changes, and activity resume and pause, to
     * the listener, ignoring other lifecycle events. Each call adds a new Application
     * registration, and the cast needs the application context to be an Application.
     */
    public final void registerCallbacks(Context context, final Listener listener) {
        ForegroundWatcher.register(context, new ForegroundWatcher.ForegroundCallback() {
            @Override
            public final void onStatusUnchanged() {
            }

            @Override
            public final void onVisibilityChanged(boolean isVisible, int visibility) {
                listener.onVisibilityChanged(isVisible);
            }

            @Override
            public final void onNetworkChanged(boolean isAvailable, int networkType) {
                listener.onNetworkChanged(isAvailable);
            }
        });
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public final void onActivityResumed(Activity activity) {
                listener.onResumed(activity);
            }

            @Override
            public final void onActivityPaused(Activity activity) {
                listener.onPaused();
            }

            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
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

    /**
     * Core size 0, one thread at most and an unbounded queue make tasks run one at a time in
     * submission order, and the worker ends as soon as the queue is empty. The wrapped pool is
     * what gets cached.
     */
    private ExecutorService getExecutor(Context context) {
        synchronized (this) {
            if (this.executor == null) {
                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                        0,
                        1,
                        0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>()
                );
                WatcherManager.getInstance(context);
                this.executor = WatcherManager.wrapExecutor(threadPool);
            }

            return this.executor;
        }
    }

    /**
     * Returns true when under 30000 ms passed since the last accepted call, leaving lastCallTime
     * unchanged; otherwise records now. Accepted at 100000, a call at 125000 is throttled and the
     * next is accepted only from 130000.
     */
    public final boolean isThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDelta = currentTimeMillis - this.lastCallTime;

        if (timeDelta < 30000) {
            CommonUtil.logDebug(tag, "调用间隔小时30秒");

            return true;
        }

        this.lastCallTime = currentTimeMillis;

        return false;
    }

    public final void uploadActive() {
        CommonUtil.logDebug(tag, "app active upload ");
        getExecutor(getContext()).submit(new UploadTask(false) {
            @Override
            public void runTask() throws JSONException {
                LockHandle obtain = null;
                try {
                    // The lock name includes the stat type; a run whose tryLock fails returns
                    // without uploading.
                    obtain = LockHandle.open(getContext(), "appMonitor" + getStatType());
                    if (!obtain.tryLock()) {
                        CommonUtil.logDebug(tag, "app active is uploading");
                        return;
                    }


                    // Must run before checkRetain, which reads the first-call time this step
                    // stores.
                    uploadFirstCall();

                    checkRetain();
                } finally {
                    // Release and close happen on every exit path, including the early return
                    // after a failed tryLock; obtain stays null if open throws.
                    if (obtain != null) {
                        obtain.release();
                        obtain.close();
                    }
                }
            }
        });
    }

    /**
     * Records the first-call time, then sends either the activation report or, when that is not
     * chosen, the Android-ID-flagged report; both are skipped in either config mode or without
     * network.
     */
    public final void uploadFirstCall() throws JSONException {
        String key = buildKey("KEY_FIRST_CALL_TIME_v1", getStatType());

        // The first-call time is written only when none is stored, so later runs keep the value
        // retention days are counted from.
        long lastTime = PrefStore.getLong(getContext(), key, 0L);
        if (lastTime > 0) {
            CommonUtil.logDebug(tag, "has write first call time ");

        } else {
            PrefStore.putAppValue(null, getContext(), key, System.currentTimeMillis());
        }

        boolean isDetermineUploadActive;

        if (QHConfig2.isSafeModeOn(getContext())) {
            CommonUtil.logDebug(tag, "now is manual mode");

            isDetermineUploadActive = false;
        } else if (QHConfig2.isSafeModeSwitch(getContext())) {
            CommonUtil.logDebug(tag, "now is safe mode ");
            isDetermineUploadActive = false;
        } else {

            long uploadTime = PrefStore.getLong(getContext(), buildKey("KEY_UPLOAD_SUCCESS_TIME_v1", getStatType()), 0L);

            CommonUtil.logDebug(tag, "uploadTime： " + uploadTime);
            if (uploadTime > 0) {
                CommonUtil.logDebug(tag, "has upload success");
                isDetermineUploadActive = false;
            } else {

                if (!CommonUtil.isNetworkAvailable(getContext())) {
                    CommonUtil.logDebug(tag, "network is not available");
                    isDetermineUploadActive = false;
                } else {
                    isDetermineUploadActive = true;
                }
            }
        }

        if (isDetermineUploadActive) {
            // With a 5000 ms timeout exitCycle is 5: the OAID is checked at counts 0 to 5 and the
            // upload happens at count 5 even without one. Under 1000 ms gives 0 and an immediate
            // upload; count passes the seconds waited.
            int exitCycle = QHConfig2.getTimeoutMs() / 1000;

            int count = 0;
            // wait up to the timeout, one second per try, for the OAID before uploading
            while (count <= exitCycle) {
                if (hasOaid() || count == exitCycle) {

                    UploadManager.getInstance().uploadActivate(count, GlobalConfig.logUrl, getContext(), getStatType(), false);

                    return;
                }

                // count is raised before sleeping, so a swallowed failure of the sleep still lets
                // the loop end.
                try {
                    count += 1;
                    CommonUtil.logDebug(tag, "not get deviceId sleep 1000ms");
                    Thread.sleep(1000);
                } catch (Throwable e) {
                }
            }
        } else {

            // Reached whenever the activation upload was not chosen, including after an earlier
            // success; this upload repeats until its own success time is stored.
            boolean isCheckPeriodWithAndroidId = false;

            if (QHConfig2.isSafeModeOn(getContext())) {
                CommonUtil.logDebug(tag, "checkPeriodWithAndroidId now is manual mode");
            } else if (QHConfig2.isSafeModeSwitch(getContext())) {
                CommonUtil.logDebug(tag, "checkPeriodWithAndroidId now is safe mode");

            } else if (!CommonUtil.isNetworkAvailable(getContext())) {

                CommonUtil.logDebug(tag, "checkPeriodWithAndroidId network is not available");
            } else {
                long lastUploadTime = PrefStore.getLong(getContext(), buildKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", getStatType()), 0L);
                if (lastUploadTime > 0L) {
                    CommonUtil.logDebug(tag, "checkPeriodWithAndroidId has uploaded success with androidId");

                } else {
                    isCheckPeriodWithAndroidId = true;
                }
            }

            if (isCheckPeriodWithAndroidId) {
                String androidId = CommonUtil.getAndroidId();
                if (TextUtils.equals(androidId, "0000000000000000")) {
                    CommonUtil.logDebug(tag, "app active is can not get androidId");
                    return;
                }

                UploadManager.getInstance().uploadActivate(0, GlobalConfig.logUrl, getContext(), getStatType(), true);
            }
        }
    }

    /**
     * retainTime stays 0, meaning nothing to send, unless today is a listed day not yet reported.
     * Any Throwable is logged, so failures do not leave the method.
     */
    public final void checkRetain() {
        try {
            long retainTime = 0;

            if (QHConfig2.isSafeModeOn(getContext())) {
                CommonUtil.logDebug(tag, "checkRetainPeriod now is manual mode");
            } else if (QHConfig2.isSafeModeSwitch(getContext())) {
                CommonUtil.logDebug(tag, "checkRetainPeriod now is safe mode");

            } else if (!CommonUtil.isNetworkAvailable(getContext())) {
                CommonUtil.logDebug(tag, "checkRetainPeriod network is not available ");

            } else {

                // With no stored time, before is 0 and day counts from the epoch, far above any
                // listed day. The raw offset aligns days to local midnight: a first call at 23:00
                // checked at 01:00 the next day gives day 1.
                long before = PrefStore.getLong(getContext(), buildKey("KEY_FIRST_CALL_TIME_v1", getStatType()), 0L);
                // whole local-time days between the first call and now
                long day = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000L
                        - (before + TimeZone.getDefault().getRawOffset()) / 86400000L;
                CommonUtil.logDebug(tag, "diffDay: " + day);

                // Day 8 falls between listed days and sends nothing, while day 13 selects a
                // retention report.
                if (RETAIN_DAYS.contains(day) == false) {

                } else {
                    retainTime = day;

                    // Per-day marker built from the base, "_13" for day 13, then the type suffix;
                    // a stored time means that day's report already went out.
                    long lastUploadTime = PrefStore.getLong(getContext(), buildKey(KEY_UPLOAD_RETAIN_TIME_v1 + "_" + (int) day, getStatType()), 0L);

                    if (lastUploadTime > 0) {
                        CommonUtil.logDebug(tag, "checkRetainPeriod has upload Retain log ");

                        retainTime = 0;
                    }
                }

            }
            CommonUtil.logDebug(tag, "checkRetain diffDay is " + retainTime);

            if (retainTime > 0) {
                uploadRetain(retainTime);
            }
        } catch (Throwable e) {
            CommonUtil.logError(tag, "uploadRetain", e);
        }
    }

    private static boolean hasOaid() {
        return !TextUtils.isEmpty(IdProvider.getOaid());
    }

    /**
     * Makes at most five tries for an OAID, each counted whether it sleeps 1000 ms or throws, then
     * sends anyway. The day's marker is stored only after postToServer returns without throwing,
     * so a failed post leaves the day open.
     */
    private void uploadRetain(long currentTime) {

        int count = 0;
        while (true) {
            if (count >= 5) {
                break;
            }
            try {
                CommonUtil.logDebug(tag, "currentTime: " + count);
                if (!hasOaid()) {
                    CommonUtil.logDebug(tag, "oaid is null sleep 1000 毫秒");
                    Thread.sleep(1000);
                    count++;
                } else {
                    CommonUtil.logDebug(tag, "oaid  is not null  break");
                    break;
                }
            } catch (Throwable e) {
                CommonUtil.logError(tag, "uploadRetain.getOAID()", e);
                count++;
            }
        }

        try {
            UploadManager.getInstance();
            Context context = getContext();
            int day = (int) currentTime;
            String url = GlobalConfig.logUrl;
            StatType statType = getStatType();
            JSONObject json = UploadManager.buildDeviceInfo(0, context, statType);
            json.put("activeType", 2);
            json.put("type", statType.typeCode);
            json.put("retain", day);
            CommonUtil.logDebug(UploadManager.tag, "uploadRetain json: " + json);
            UploadManager.postToServer(UploadManager.buildSignedQuery(context, json.toString()), url);
            PrefStore.putAppValue(null, context, UploadManager.buildStorageKey(KEY_UPLOAD_RETAIN_TIME_v1 + "_" + day, statType), System.currentTimeMillis());
            CommonUtil.logDebug(UploadManager.tag, "upload Retain log success");
            // Day 1 yields "$retain1"; every other day adds one, so day 2 gives "$retain3" and day
            // 13 gives "$retain14".
            String eventId = day == 1 ? "$retain" + 1 : "$retain" + (day + 1);
            QHStatAgent.onEvent(getContext(), eventId, "", 1, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.NONE);
        } catch (Throwable t) {
            CommonUtil.logError(tag, "uploadReatin", t);
        }
    }
}
