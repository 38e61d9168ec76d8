/*
 * Loads a splash ad and reports the result through SplashAdListener under a timeout. loadSplashAd
 * starts a CountDownTimer, asks AdDataHelper for one ad, builds a QHSplashAdIml from it and waits
 * for its resources to load. Every outcome passes through onSplashAdLoadListener or
 * onExceptionListener. Both first check the timeout flag, which drops results once the timer has
 * fired and otherwise cancels the timer. They then check the hang-up flag set by lifecycle
 * callbacks, parking the result in HangUpTask while the app is paused or stopped; onResume replays
 * the parked results.
 */
package com.qihoo.sdk.qhadsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.qihoo.sdk.qhadsdk.QHAdErrorCode;
import com.qihoo.sdk.qhadsdk.QHAdNative;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.SplashAdConfig;
import com.qihoo.sdk.qhadsdk.lifecycle.LifeHelper;
import com.qihoo.sdk.qhadsdk.lifecycle.LifeListener;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.qdas.QDasHelper;
import com.qihoo.sdk.qhadsdk.util.CodeTimer;
import com.qihoo.sdk.qhadsdk.util.PredicateUtils;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;

import java.util.HashMap;
import java.util.Map;

public class QHAdNativeIml implements QHAdNative {
    private final Context context;
    /**
     * 数据加载超时，主动取消动作
     */
    private CountDownTimer countDownTimer;
    /**
     * 超时状态
     */
    public boolean isTimeOut = false;
    /**
     * APP 挂起状态开关
     */
    private boolean isHangUpOfApp = false;
    /**
     * Set by each loadSplashAd call and used by every delivery path, including HangUpTask replays
     * in onResume.
     */
    private QHAdNative.SplashAdListener listener;
    /**
     * These two tags are the HangUpTask keys; onResume switches on them to pick the replay method
     * and the cast of the stored value.
     */
    public static final String ACTION_ON_SPLASH_AD_LOAD = "onSplashAdLoad";
    public static final String ACTION_ON_EXCEPTION = "onException";
    /**
     * Used both as the log tag and as the registration tag passed to LifeHelper.
     */
    public static final String TAG_LIFECYCLE="QHAdNative";
    /**
     * 应用生命周期回调
     */
    private LifeListener mLifeListener=new LifeListener() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            Log.d(TAG_LIFECYCLE, "onCreate");
        }

        @Override
        public void onStart() {
            // Returning to the foreground clears the hang-up flag, so new results are delivered
            // directly instead of parked.
            isHangUpOfApp = false;
            Log.d(TAG_LIFECYCLE, "onStart");
        }

        @Override
        public void onResume() {
            // The flag is cleared before replay so that checkAppStatus lets each parked result
            // through and removes it from HangUpTask.
            isHangUpOfApp = false;
            Log.d(TAG_LIFECYCLE, "onResume");
            // 遍历副本：回调过程中会从HangUpTask中移除任务
            for (Map.Entry<String, Object> entry : new HashMap<>(HangUpTask.getTasks()).entrySet()) {
                String key = entry.getKey();
                // checkAppStatus stored a QHSplashAdIml under the load tag and an Integer code
                // under the exception tag, so these casts match what was saved. Any other tag is
                // ignored. If both tags are parked, both are replayed, in HashMap iteration order.
                switch (key) {
                    case ACTION_ON_SPLASH_AD_LOAD:
                        onSplashAdLoadListener((QHSplashAdIml) entry.getValue());
                        break;

                    case ACTION_ON_EXCEPTION:
                        onExceptionListener((Integer) entry.getValue());
                        break;
                }
            }

        }

        @Override
        public void onPause() {
            // Pause and stop mark the app as hung up, so results arriving afterwards are parked
            // rather than sent to the listener.
            isHangUpOfApp = true;
            Log.d(TAG_LIFECYCLE, "onPause");
        }

        @Override
        public void onStop() {
            isHangUpOfApp = true;
            Log.d(TAG_LIFECYCLE, "onStop");
        }

        @Override
        public void onDestroy() {
            // Destroy clears the flag, so any result arriving after it is delivered directly.
            isHangUpOfApp = false;
            Log.d(TAG_LIFECYCLE, "onDestroy");
        }
    };

    /**
     * The lifecycle listener is registered at construction, so hang-up tracking is already active
     * before any load begins.
     */
    public QHAdNativeIml(Context context) {
        this.context = context;
        //注册生命周期
        LifeHelper.registListCycle(context,mLifeListener,TAG_LIFECYCLE);
    }

    /**
     * 加载开屏广告
     *
     * @param timeOut          超时时间
     */
    @Override
    public void loadSplashAd(final QHCommonAdParam splashAdConfig, SplashAdListener splashAdListener, int timeOut) {
        PredicateUtils.safeCheck(splashAdListener != null, "SplashAdListener不能传null");
        PredicateUtils.safeCheck(timeOut > 0, "timeOut不能小于等于0");
        this.listener = splashAdListener;
        try {
            CodeTimer.set("loadSplashAd");
            // Resetting the flag and cancelling the previous timer gives a repeated loadSplashAd a
            // fresh timeout; without the cancel, the old timer could still fire 4001 against the
            // new request.
            isTimeOut = false;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Counts down timeOut milliseconds with a 1 ms tick, and onTick does nothing. For
            // example, with timeOut = 3000 onFinish runs about 3 s after start, unless
            // checkTimeOut cancels the timer first.
            countDownTimer = new CountDownTimer(timeOut, 1) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    QHLogPrinter.i("QHAdNativeIml", "CountDownTimer.onFinish:4001:" + QHAdErrorCode.map.get(4001));
                    // The 4001 report runs before isTimeOut is set, so the timeout error itself
                    // passes the timeout check; only results arriving after it are dropped.
                    onExceptionListener(4001);
                    isTimeOut = true;
                }
            };
            // The timer starts before the data request, so the timeout covers both fetching and
            // resource loading.
            countDownTimer.start();
            CodeTimer.set("loadSplashAd.onStart");
            AdDataHelper.getAdData(new AdDataHelper.CallBack() {
                @Override
                public void onFail(String msg) {
                    QHLogPrinter.i("QHAdNativeIml", "SplashAdListener.onFail：1001--" + msg);
                    onExceptionListener(1001);
                }

                @Override
                public void onEmpty() {
                    QHLogPrinter.i("QHAdNativeIml", "SplashAdListener.onEmpty：2001");
                    // Empty data and a null chosen ad in onSuccess both report 2002.
                    onExceptionListener(2002);
                }

                @Override
                public void onSuccess(AdModel data) {
                    CodeTimer.set("loadSplashAd.onSuccess");
                    if (data == null) {
                        QHLogPrinter.i("QHAdNativeIml", "SplashAdListener.onSuccess：2002");
                        onExceptionListener(2002);
                        return;
                    }

                    // A null param gives the default halfScreen config; otherwise only the splash
                    // type is copied from the caller's param into a new config.
                    SplashAdConfig config = splashAdConfig == null ? SplashAdConfig.getDefaultConfig() : new SplashAdConfig.Builder().type(splashAdConfig.getSplashAdType()).build();
                    final QHSplashAdIml qhSplashAdIml = new QHSplashAdIml(config, context);
                    qhSplashAdIml.setData(data);
                    //资源加载结果代理
                    QHLogPrinter.i("QHAdNativeIml", "SplashAdListener.onSplashAdLoad");
                    CodeTimer.set("loadSResource.onStart");
                    qhSplashAdIml.setOnResourceLoadListener(new OnResourceLoadListener() {
                        /**
                         * 只有第一次资源加载失败才回调到广告开发者。
                         */
                        public int failCount = 0;

                        @Override
                        public void onFail(String msg) {
                            QHLogPrinter.i("QHAdNativeIml", "OnResourceLoadListener.onFail:" + msg);
                            failCount++;
                            // Only the first failure reaches the caller as 1002: with failCount at
                            // 1 it reports, while at 2, 3 and beyond it only logs.
                            if (failCount == 1) {
                                QHLogPrinter.i("QHAdNativeIml", "OnResourceLoadListener.CODE_AD_RESOURCE_LOAD_FAIL:" + msg);

                                onExceptionListener(1002);

                            }
                        }

                        @Override
                        public void onSuccess() {
                            QHLogPrinter.i("QHAdNativeIml", "OnResourceLoadListener.onSuccess");

                            // Success hands over the QHSplashAdIml itself; the caller then sets an
                            // interaction listener and takes its view.
                            onSplashAdLoadListener(qhSplashAdIml);
                        }

                    });
                    // create() must come after setOnResourceLoadListener, because create passes
                    // that listener to the view before loading starts; in the reverse order the
                    // view would get null.
                    qhSplashAdIml.create();
                }

                @Override
                public void onOutOfShowtime() {
                    QHLogPrinter.i("QHAdNativeIml", "AdDataHelper.getAdData.onOutOfShowtime");
                    onExceptionListener(3001);

                }

                @Override
                public void onExpireOfDadaCache() {
                    QHLogPrinter.i("QHAdNativeIml", "AdDataHelper.getAdData.onExpireOfDadaCache");
                    onExceptionListener(3002);

                }
            });

        } catch (Exception e) {
            // Exceptions thrown during setup, or by callbacks that run synchronously inside
            // getAdData, land here. They are sent to QDasHelper and then reported as 5001 unless
            // the load has already timed out.
            if (QHLogPrinter.isDebug()) e.printStackTrace();
            QDasHelper.error(e.toString());

            PredicateUtils.safeCheck(false, "QHAdNativeIml:trycatch" + e.toString());
            // checkTimeOut also cancels the timer, so no 4001 follows the 5001. This path skips
            // checkAppStatus, so it is delivered even while the app is hung up.
            if (checkTimeOut()) return;
            if (listener != null)
                listener.onException(5001, QHAdErrorCode.map.get(5001));
        }
    }

    private void onSplashAdLoadListener(QHSplashAdIml adModel) {
        if (checkTimeOut()) return;

        // checkAppStatus returns true while hung up, after parking adModel under
        // ACTION_ON_SPLASH_AD_LOAD, so delivery waits for onResume.
        if (!checkAppStatus(ACTION_ON_SPLASH_AD_LOAD, adModel)) {
            CodeTimer.set("loadSplashAd.onSplashAdLoad");
            CodeTimer.print();
            listener.onSplashAdLoad(adModel);
        }
    }

    /**
     * Applies the same gate as onSplashAdLoadListener; QHAdErrorCode.map turns the code into the
     * message passed with it.
     */
    private void onExceptionListener(int code) {
        if (checkTimeOut()) return;

        if (!checkAppStatus(ACTION_ON_EXCEPTION, code)) {
            CodeTimer.set("loadSplashAd.onException：" + code);
            CodeTimer.print();
            listener.onException(code, QHAdErrorCode.map.get(code));
        }
    }

    /**
     * 判断app生命周期状态
     */
    private boolean checkAppStatus(String tag, Object result) {

        // Parking under a fixed tag keeps only the newest result for each action. Delivering
        // directly removes any parked result for that tag, so it is not replayed later.
        if (isHangUpOfApp) {
            HangUpTask.saveTask(tag, result);
        } else {
            HangUpTask.removeTask(tag);
        }
        return isHangUpOfApp;
    }

    /**
     * 判断是否超时
     */
    private boolean checkTimeOut() {
        // After the timer has fired, every later result is dropped. Before that, any result
        // reaching here cancels the timer, even one that is then parked, so the first result stops
        // the timeout.
        if (isTimeOut) return true;
        if (countDownTimer != null)
            countDownTimer.cancel();

        return false;
    }


}
