/*
 * Tracks one interstitial load-and-show cycle, forwards its events to the caller's callback and
 * reports statistics. Subclasses call show, which stores the callback, model and position id and
 * resets the flags. They then call onRequest to arm a main-thread timeout, and later the hooks
 * onFill, onShow, onError, onClick and onClose as their ad source reports events. isTimeOut and
 * isReturn are shared by these hooks, so after a timeout, a first error or a show, later load
 * results are dropped. Subclasses supply the source name, the type value and the log tag.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import unnamed.AdLogger;
import unnamed.InterstitialShowStore;
import unnamed.StatReporter;

public abstract class BaseInterstitialAdManager {
    public QHInterstitialAd.InterstitialAdCallback callback;
    public AdModel adModel;
    public String positionId;
    /**
     * Set only by the timeout message; once it is true, onFill and onError return without reaching
     * the callback until onStart clears it.
     */
    public volatile boolean isTimeOut = false;
    /**
     * Set by the first onError or by onShow; both flags are volatile, so a value written on one
     * thread is seen by hooks running on another.
     */
    public volatile boolean isReturn = false;
    public static final int EVENT_MSG_LOAD_TIMEOUT = 273;
    /**
     * Delay in milliseconds between onRequest and the timeout message; setTimeOut never stores a
     * value below 2000.
     */
    public int timeOut = 10000;
    /**
     * Subclasses check this before showing; destroy sets it and nothing here clears it.
     */
    public boolean isDestroyed = false;

    /**
     * Bound to the main looper, so the timeout path runs on the main thread whatever thread called
     * onRequest.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_MSG_LOAD_TIMEOUT) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".handleMessage.onTimeOut");
                //通过标志位和onFill、onError 互斥，防止多次回调
                isTimeOut = true;
                StatReporter.reportSplashError(getAdSource(), "business_show", "加载超时");
                // Subclasses also use error code 7001 for their own load and show errors, so the
                // code alone does not tell a timeout apart from those.
                doOnError(7001, "聚合广告请求超时");
            }
        }
    };

    /**
     * Shared tail of the error path: counts the failure as a show for this plan through
     * recordAdShowTimes, reports it, then calls back with the fixed prefix added to the message.
     */
    private void doOnError(int errorCode, String errorMsg) {
        recordAdShowTimes();
        StatReporter.reportInterstitialError(getAdSource(), positionId, getTag() + ". errorCode：" + errorCode + "，errorMsg:" + errorMsg);
        QHInterstitialAd.InterstitialAdCallback callback = getCallback();
        if (callback != null) {
            callback.onError(getAdType(), errorCode, "广告请求失败，reason:" + errorMsg);
        }
    }

    /**
     * Does nothing without a model, so errors raised before any model is known leave the stored
     * show count and time unchanged.
     */
    private void recordAdShowTimes() {
        if (adModel != null) {
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ". recordAdShowTimes");
            InterstitialShowStore.incrementShowCount(positionId, adModel.getPlanId());
            InterstitialShowStore.recordShowTime(positionId, adModel.getPlanId());
        }
    }

    public QHInterstitialAd.InterstitialAdCallback getCallback() {
        return callback;
    }

    public void destroy() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".destroy: 销毁");
        isDestroyed = true;
        // Cancels any pending timeout, so a destroyed manager gets no late timeout error.
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
    }

    public void onClick(QHAdSdk.QHAdJumpInfo jumpInfo) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".onClick: 广告点击");
        StatReporter.reportInterstitialClick(getAdSource(), positionId);

        QHInterstitialAd.InterstitialAdCallback callback = getCallback();
        if (callback != null) {
            callback.onClick(getAdType(), jumpInfo);
        }

    }

    public void onClose() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".onClose: 广告关闭");
        StatReporter.reportInterstitialClose(getAdSource(), positionId);

        QHInterstitialAd.InterstitialAdCallback callback = getCallback();
        if (callback != null) {
            callback.onClose(getAdType());
        }
    }

    public void onError(int errorCode, String errorMsg) {
        AdLogger.logError(AdLogger.LogTags.interstitialTag, getTag() + ".onError: 广告错误. errorCode：" + errorCode + "，errorMsg:" + errorMsg);
        // Removed before the flag checks, so a real error always cancels the timer, even when the
        // error itself is then dropped.
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        //通过标志位和onFill、onTimeOut 互斥，防止多次回调
        if (isTimeOut) {
            return;
        }
        // The first error wins: the first call sets isReturn and goes on, and any later call
        // before onStart returns here.
        if (!isReturn) {
            isReturn = true;
        } else {
            return;
        }
        doOnError(errorCode, errorMsg);
    }

    /**
     * Unlike onError, this never sets isReturn, so onFill may fire more than once and a later
     * error still reaches the callback. The ad has loaded, so the load timeout is cancelled.
     */
    public void onFill() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + "onFill: 广告加载成功");
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        //通过标志位和onFill、onError 互斥，防止多次回调
        if (isTimeOut) {
            return;
        }
        if (isReturn) {
            return;
        }
        StatReporter.reportInterstitialFill(getAdSource(), positionId);
        QHInterstitialAd.InterstitialAdCallback callback = getCallback();
        if (callback != null) {
            callback.onLoad(getAdType());
        }
    }

    public void onRequest() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + "onRequest: 广告请求加载");
        StatReporter.reportInterstitialRequest(getAdSource(), positionId);
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        // Removing first keeps a single pending timeout, so a second onRequest restarts the
        // countdown instead of queuing two timeouts.
        mHandler.sendEmptyMessageDelayed(EVENT_MSG_LOAD_TIMEOUT, timeOut);
    }

    public void onShow() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".onShow: 广告展示成功");
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        // Marks the cycle finished, so any later onError or onFill is ignored.
        isReturn = true;
        recordAdShowTimes();
        StatReporter.reportInterstitialShow(getAdSource(), positionId);
        QHInterstitialAd.InterstitialAdCallback callback = getCallback();
        if (callback != null) {
            callback.onShow(getAdType());
        }
    }

    /**
     * 在请求广告前，重置超时和回调标志
     */
    public void onStart() {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, getTag() + ".onStart: 广告开始加载");
        StatReporter.reportInterstitialStart(getAdSource(), positionId);
        // isDestroyed is left as it is, so a destroyed manager stays destroyed across cycles.
        isTimeOut = false;
        isReturn = false;
    }

    /**
     * The fields are set before onStart, so the start report already carries this positionId;
     * subclasses call this first and only then start loading or showing.
     */
    public void show(Activity activity, QHInterstitialAdConfig config, QHInterstitialAd.InterstitialAdCallback callback, AdModel inAdModel) {
        this.callback = callback;
        this.adModel = inAdModel;
        this.positionId = config.getIotPositionId();
        onStart();
    }

    public abstract String getAdSource();

    public abstract int getAdType();

    public abstract String getTag();

    public void setTimeOut(int timeOut) {
        // For example, 1500 becomes 2000, while 5000 is kept as it is.
        if (timeOut < 2000) {
            timeOut = 2000;
        }
        this.timeOut = timeOut;
    }

}
