/*
 * Base for splash ad managers. show stores the request and resets state, then subclasses report
 * events through onRequest, onFill, onShow, onError, onClick, onTimeOver and onSkip. Each of these
 * reports stats and forwards to the caller's SplashAdCallback. A main-looper Handler runs two
 * watchdogs: a load timeout armed by onRequest and a show timeout armed by onShow. Once a timeout,
 * show or error has been recorded in the volatile flags, later onFill and onError calls are
 * dropped. destroy clears any pending watchdog.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.sdk.qhadsdk.QHAdConst.AD_INFO_EXTERNAL;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import unnamed.AdLogger;
import unnamed.SplashShowStore;
import unnamed.AdConfigManager2;
import unnamed.StatReporter;

/**
 * 开屏广告集合基类
 */
public abstract class BaseSplashAdManager {
    /**
     * Message ids for the two watchdogs; their values only need to differ from each other within
     * mHandler.
     */
    public static final int EVENT_MSG_LOAD_TIMEOUT = 0x0111;
    public static final int EVENT_MSG_SHOW_TIMEOUT = 0x0112;
    //开屏广告展示最大时间，超过这个时间,上报展示超时
    private static final int SHOW_MAX_TIME = 8000;

    /**
     * Static, so one key is shared by all instances. It holds the hashCode of the last instance
     * whose click got through.
     */
    private static volatile int sRequestKey = 0; // 过滤点击连点请求使用的key

    // 防止广告回调时序混乱的标记
    private volatile boolean isTimeOut = false;

    // 防止广告回调时序混乱的标记
    private volatile boolean isReturn = false;

    public String positionId;
    public QHSplashAdConfig splashAdConfig;
    public QHSplashAd.SplashAdCallback callback;
    public AdModel adModel;

    /**
     * Load timeout in milliseconds; the load watchdog fires 1000 ms after it. The field is public,
     * so only writes through setTimeOut get the 2000 ms floor.
     */
    public int timeOut = 5000;//最小时间是2秒


    /**
     * 通过setTimeout进行赋值
     */
    public void setTimeOut(int timeOut) {
        // Values below 2000 are raised to it; e.g. 1500 becomes 2000, giving a 3000 ms load
        // watchdog.
        if (timeOut < 2000) {
            timeOut = 2000;
        }
        this.timeOut = timeOut;
    }

    /*
    SDK内部使用Handler
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the Handler is bound to the main looper.
            switch (msg.what) {
                case EVENT_MSG_LOAD_TIMEOUT:
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".handleMessage.onTimeOut");
                    // Set before reporting so that a later onFill or onError for this request is
                    // ignored.
                    isTimeOut = true;
                    StatReporter.reportSplashError(getAdSource(), "business_show", "加载超时");
                    doOnError(7001, "聚合广告请求超时");
                    break;
                // Fires when onShow is not followed within SHOW_MAX_TIME by onClick, onTimeOver,
                // onSkip, onError or destroy. It only reports and calls onException; the flags
                // stay as they are.
                case EVENT_MSG_SHOW_TIMEOUT:
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".handleMessage.onShowTimeOut");
                    //开屏广告展示接口调用超时
                    StatReporter.reportSplashError(getAdSource(), "business_show", "显示超时");
                    QHSplashAd.SplashAdCallback callback = getCallback();
                    if (null != callback) {
                        callback.onException(getAdType(), 7001, "聚合广告显示超时");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BaseSplashAdManager() {

    }

    /**
     * 出现异常，错误等统一回调处理
     */
    private void doOnError(int errorCode, String errorMsg) {
        //请求异常
        //异常情况下也要记录下展示次数
        recordAdShowTimes();
        // The load timeout also passes through here, so a timeout is reported twice, once in
        // handleMessage and once here with code and message, and it also increments the show
        // counts.
        StatReporter.reportSplashError(getAdSource(), "business_show",
                getTag() + ". errorCode：" + errorCode + "，errorMsg:" + errorMsg);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onException(getAdType(), errorCode, "广告请求失败，reason:" + errorMsg);
        }
    }

    /**
     * 记录开屏广告展示次数
     */
    private void recordAdShowTimes() {
        //记录本地,播放次数+1
        if (adModel != null) {
            // With a null adModel nothing is recorded, neither on show nor on error.
            AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".recordAdShowTimes");
            String planId = adModel.getPlanId();
            //记录次数和展示时间
            SplashShowStore.incrementShowCount(positionId, planId);
            SplashShowStore.recordShowTime(positionId, planId);

            //用于统计
            if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_IOT) {
                // IoT ads are counted under the fixed key "iot" as well as their plan id; all
                // other ads add only to the "business" loop count.
                SplashShowStore.recordShowTime(positionId, "iot");
                SplashShowStore.incrementLoopCount(positionId, "iot");
            }  else {
                SplashShowStore.incrementLoopCount(positionId, "business");
            }
        }
    }

    /**
     * 创建开屏广告布局
     */
    public SplashAdLayout createAdLayout(Activity activity, QHSplashAd.SplashAdCallback callback) {
        SplashAdLayout layout = new SplashAdLayout(activity);
        AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
        if (adConfig != null) {
            // The cover is set only when a global config exists; otherwise the layout is returned
            // without one.
            layout.setCoverInfo(getAdType(), adConfig.getConfigBean().getLaunchBean().getCoverConfig(), callback);
        }
        return layout;
    }

    /**
     * 过滤同一广告的重复点击
     *
     * @return true：重复，false:不重复
     */
    public boolean filterRepeatClick() {
        int key = hashCode();
        // E.g. clicks on instance A then A again: the second is filtered. A, B, A: none are
        // filtered, because each change of instance replaces the key.
        if (sRequestKey == key) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onClick: filter repeat click");
            //记录重复点击
            StatReporter.reportSplashRepeatClick(getAdSource());
            return true;
        } else {
            sRequestKey = key;
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 通用回调上报
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 广告展示开始请求
     */
    public void onStart() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onStart: 广告开始加载");
        // 广告展示开始请求上报
        StatReporter.reportSplashStart(getAdSource());
        // Both flags are reset here, so a reused instance accepts fill and error callbacks again
        // for the new request.
        isTimeOut = false;
        isReturn = false;
    }

    /**
     * 广告请求加载
     */
    public void onRequest() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onRequest: 广告请求加载");
        StatReporter.reportSplashRequest(getAdSource());
        //开启超时监测
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        // Fires at timeOut plus one second, e.g. 6000 ms with the default 5000. A pending load
        // timeout is removed first, so only one is ever queued.
        mHandler.sendEmptyMessageDelayed(EVENT_MSG_LOAD_TIMEOUT, timeOut + 1 * 1000);
    }


    /**
     * 广告加载成功
     */
    public void onFill() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onFill: 广告加载成功");
        // A fill after the load timeout, or after a show or error, is dropped without reporting.
        if (isTimeOut || isReturn) {
            return;
        }
        StatReporter.reportSplashFill(getAdSource(), positionId);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onAdLoadSuccess(getAdType());
        }
    }


    /**
     * 广告展示成功
     */
    public void onShow() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onShow: 广告展示成功");
        //移除超时监测
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        // The flags are not checked here. Any show cancels the load watchdog and marks the request
        // finished, so later onError or onFill calls are dropped.
        isReturn = true;
        //展示成功，修改广告展示次数
        recordAdShowTimes();
        //记录展示时间用来统计给否展示超时
        mHandler.removeMessages(EVENT_MSG_SHOW_TIMEOUT);
        // The show watchdog restarts on each onShow, so a repeated show moves its deadline by
        // another SHOW_MAX_TIME.
        mHandler.sendEmptyMessageDelayed(EVENT_MSG_SHOW_TIMEOUT, SHOW_MAX_TIME);
        StatReporter.reportSplashShow(getAdSource(), positionId);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onAdShow(getAdType());
        }
    }


    /**
     * 广告出错
     */
    public void onError(int errorCode, String errorMsg) {
        AdLogger.logError(AdLogger.LogTags.splashTag, getTag() + ".onError: 广告错误，" + errorCode + ": " + errorMsg);
        //移除当前超时监测
        // Both watchdogs are cancelled, even when the error itself is ignored, so a load timeout
        // cannot report a second error after this one.
        mHandler.removeMessages(EVENT_MSG_LOAD_TIMEOUT);
        mHandler.removeMessages(EVENT_MSG_SHOW_TIMEOUT);
        // Only the first error after onStart reaches the callback, and none after a timeout or
        // show.
        if (isTimeOut || isReturn) {
            return;
        }
        isReturn = true;
        doOnError(errorCode, errorMsg);
    }

    /**
     * 广告被用户点击
     */
    public void onClick(QHAdSdk.QHAdJumpInfo info) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onClick: 广告点击");
        // A repeated click is only reported as repeated; it neither cancels the show watchdog nor
        // reaches the callback.
        if (filterRepeatClick()) {
            return;
        }
        //移除当前超时监测
        mHandler.removeMessages(EVENT_MSG_SHOW_TIMEOUT);
        //广告点击
        StatReporter.reportSplashClick(getAdSource(), positionId);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onAdClicked(getAdType(), info);
        }
    }

    /**
     * 广告计时结束
     */
    public void onTimeOver() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onTimeOver: 广告倒计时结束");
        // The countdown ending normally cancels the show watchdog so no show timeout is reported
        // afterwards.
        mHandler.removeMessages(EVENT_MSG_SHOW_TIMEOUT);
        StatReporter.reportSplashTimeout(getAdSource(), positionId);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onAdTimeOver(getAdType());
        }
    }

    /**
     * 广告跳过
     */
    public void onSkip() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".onClick: 广告跳过");
        mHandler.removeMessages(EVENT_MSG_SHOW_TIMEOUT);
        //展示跳过
        StatReporter.reportSplashSkip(getAdSource(), positionId);
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (null != callback) {
            callback.onAdSkip(getAdType());
        }
    }




    ///////////////////////////////////////////////////////////////////////////
    // 需要重写的部分
    ///////////////////////////////////////////////////////////////////////////

    /***
     * 获取广告回调
     *
     * @return SplashAdCallBack
     */
    public QHSplashAd.SplashAdCallback getCallback() {
        // Every notification in this class goes through this getter, not the field, so a subclass
        // override changes where all callbacks go.
        return callback;
    }

    /**
     * 广告类型，用于回调
     *
     * @return splashAdType
     */
    public abstract int getAdType();

    /**
     * 开屏广告的来源，需要从外部覆盖
     */
    public abstract String getAdSource();

    /**
     * 主要用于打日志
     *
     * @return String
     */
    public abstract String getTag();


    /**
     * 开屏广告请求
     *
     * @param activity         activity
     * @param splashAdConfig   splashAdConfig
     * @param splashAdCallback callback
     */
    public void show(Activity activity, QHSplashAdConfig splashAdConfig, QHSplashAd.SplashAdCallback splashAdCallback, AdModel adModel) {
        // splashAdConfig must be non-null. positionId comes from its IoT position id and keys
        // every stat and show-count record.
        this.splashAdConfig = splashAdConfig;
        this.callback = splashAdCallback;
        this.adModel = adModel;
        this.positionId = splashAdConfig.getIotPositionId();
        //广告刚开始加载，调用开始上报
        onStart();
    }


    /**
     * 广告关闭
     */
    public void destroy() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, getTag() + ".destroy: 销毁");
        // Removing all messages cancels both watchdogs, so no timeout callback reaches the caller
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
