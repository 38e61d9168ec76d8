/*
 * Shows a commercial splash ad from the Zt splash SDK over an activity and reports the outcome to
 * a QHMultiAd.IMultiAdCallback. show starts a trace and a start report; showGameAd then checks the
 * frequency gate, arms a main-thread timeout and loads the ad. The Zt callbacks attach the splash
 * view or report errors. The flags isTimeOut and isReturn are shared with the timeout handler, and
 * keep a late error or image callback from acting once the timeout has reported.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.sdk.ZtAdSplashView;
import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdErrorCode;

import unnamed.AdFrequencyControl;
import unnamed.AdLogger;
import unnamed.AdTrace;
import unnamed.StatReporter;

public class BussinessAdSDKManager {
    public static final String TAG = "BussinessAdSDKManager";
    public static volatile BussinessAdSDKManager instance;
    /**
     * Set by show and read by the timeout handler when it fires; a later show replaces it, so a
     * pending timeout reports to the newest callback.
     */
    public QHMultiAd.IMultiAdCallback callback;

    public static BussinessAdSDKManager getInstance() {
        if (instance == null) {
            instance = new BussinessAdSDKManager();
        }
        return instance;
    }

    /**
     * Reset to false at the start of each showGameAd and set when the MSG_FINISH timeout fires.
     */
    public boolean isTimeOut = false;
    /**
     * Set once an error or a failed attach has been reported, so any further error callback is
     * ignored.
     */
    public boolean isReturn = false;

    //超时
    public final int MSG_FINISH = 1;
    //点击
    public static final int MSG_ONCLICK = 2;

    /**
     * Runs on the main looper, so the timeout report and onClose reach the callback on the UI
     * thread. MSG_FINISH marks the request as timed out, reports a timeout error and calls
     * onException(7001); MSG_ONCLICK only closes.
     */
    public Handler mHander = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == MSG_FINISH) {
                AdLogger.logDebug(TAG, " .onTimeOut");
                isTimeOut = true;
                StatReporter.reportSplashError("source_business", "business_show", "超时");
                if (callback != null) {
                    callback.onException(7001, "聚合广告请求超时");
                }

            } else if (msg != null && msg.what == MSG_ONCLICK) {
                if (callback != null) {
                    callback.onClose();
                }
            }

        }
    };

    private void showGameAd(final Activity activity, final QHMultiAd.IMultiAdCallback callback, int timeout, final Drawable drawable, final String strategyType, final int positionId) {

        // Gate on the per-position display interval: if it has not elapsed, the method reports
        // error 2003 and returns before any timer is armed or any load starts.
        if (!AdFrequencyControl.getInstance().isIntervalReached(positionId)) {
            AdLogger.logDebug(TAG, " .onException2003");
            StatReporter.reportSplashError("source_business", "business_start", "未达到展示商业化广告的时机");
            callback.onException(2003, "未达到展示商业化广告展示的间隔时间");
            return;
        }
        // Clears the flags left by a previous request before the new timeout is armed.
        isTimeOut = false;
        isReturn = false;
        //开始计时
        mHander.sendEmptyMessageDelayed(MSG_FINISH, timeout);
        // The delayed MSG_FINISH armed above takes a timeout in milliseconds, so 3000 fires after
        // three seconds. onSplashError, a successful attach or a failed attach removes it first.
        // Each override here calls super so the base class still logs and reports stats.
        ZtAdSplashView.with(activity, 1, 1).load(new ISplashAdCallbackWithQdas() {
            // Created in onSplashLoad and needed by onSplashImageReady, so load must be delivered
            // before image-ready.
            public QhBusinessSplashAd qhBusinessSplashAd;

            @Override
            public void onSplashClick() {
                super.onSplashClick();

                AdLogger.logDebug(TAG, ".onClick:");

                AdType type = AdType.TYPE_AD_BUSINESS;
                if (callback != null) {
                    callback.onAdClicked(type.getValue(), null);
                }
            }


            @Override
            public void onSplashEnd(int reason) {
                super.onSplashEnd(reason);

                AdTrace.stop();
                AdLogger.logDebug(TAG, ".onClose");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                });
            }

            @Override
            public void onSplashError(final ZtError error) {
                super.onSplashError(error);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorText = error.toString();
                        AdLogger.logDebug(TAG, ".onErr:" + errorText);
                        // An error that arrives after the timeout, or after a failure has already
                        // been reported, is only logged.
                        if (isTimeOut || isReturn) {
                            return;
                        }
                        isReturn = true;
                        mHander.removeMessages(MSG_FINISH);
                        AdLogger.logDebug(TAG, "处理异常.onErr:" + errorText);
                        // The failure is recorded through the same recordShow call that a
                        // successful show uses.
                        AdFrequencyControl.recordShow(strategyType, positionId);

                        AdTrace.stop();
                        callback.onException(7001, "聚合广告错误：" + errorText);

                    }
                });

            }

            @Override
            public void onSplashImageReady(ZtAdSplashView pOwner) {
                super.onSplashImageReady(pOwner);
                // Reached when image-ready arrives without a prior onSplashLoad; reported as 7001.
                if (qhBusinessSplashAd == null) {
                    AdLogger.logError(TAG, "异常：qhBusinessSplashAd==null");
                    if (callback != null) {
                        callback.onException(7001, "异常：qhBusinessSplashAd==null");
                    }

                    return;
                }
              qhBusinessSplashAd.setAdView(pOwner);
                View splashView = qhBusinessSplashAd.getSplashView();
                // After a timeout the ad view is prepared but never attached, and no further
                // callback is made.
                if (isTimeOut) {
                    return;
                }
                // A non-null view on a live activity is added full-size at bottom gravity, the
                // show is recorded, the timeout is cancelled and onAdShow fires. Otherwise the
                // request fails with 7001 and its mapped message.
                if (null != splashView && !activity.isFinishing()) {
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.BOTTOM;
                    activity.addContentView(splashView, params);
                    AdLogger.logDebug(TAG, ".onShow");
                    AdFrequencyControl.recordShow(strategyType, positionId);
                    mHander.removeMessages(MSG_FINISH);
                    if (callback != null) {
                        callback.onAdShow();
                    }

                } else {
                    isReturn = true;
                    mHander.removeMessages(MSG_FINISH);
                    if (callback != null) {
                        callback.onException(7001, QHAdErrorCode.map.get(7001));
                    }

                }
            }

            @Override
            public void onSplashLoad(final ZtAdSplashView mOwner, boolean isHalf) {
                super.onSplashLoad(mOwner, isHalf);
                // A fresh wrapper is made for each load and records whether the SDK chose a
                // half-screen layout.
                qhBusinessSplashAd = new QhBusinessSplashAd(activity);
                qhBusinessSplashAd.setIsHalf(isHalf);
            }

            @Override
            public void onSplashSkip() {
                super.onSplashSkip();
                AdTrace.stop();
                AdLogger.logDebug(TAG, ".onClose");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                });
            }

        });
    }


    /**
     * Entry point: starts a trace and a start report, stores the callback for the timeout handler,
     * then runs the gated load. strategyType and positionId feed both the frequency gate and the
     * show records.
     */
    public void show(final Activity activity, final QHMultiAd.IMultiAdCallback callback, int timeout, final Drawable drawable, String strategyType, int positionId) {
        AdTrace.start("BussinessAdSDKManager.show");
        AdLogger.logDebug(TAG, ".toShow");
        StatReporter.reportSplashStart("source_business");
        this.callback = callback;
        showGameAd(activity, callback, timeout, drawable, strategyType, positionId);
    }
}
