/*
 * Lazy singleton entry point for interstitial ads. show checks the callback, SDK initialisation
 * and config, reports the call, then asks InterstitialAdHelper for the ad list of the IoT position
 * id. The first AdModel of a successful load must pass isNeedShow, which compares the stored show
 * count and last show time with the model's limits. showAd then picks a provider manager from the
 * model's isExternal flag and the configured business provider, and that manager drives the
 * callback from then on. Every failure on this path goes through onError; destroy releases the
 * manager and clears the singleton.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_INFO_EXTERNAL;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_SHOW_TYPE;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.interstitial.iot.InterstitialAdHelper;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.Calendar;
import java.util.List;

import unnamed.AdLogger;
import unnamed.InterstitialShowStore;
import unnamed.StatReporter;

/**
 * 插屏广告入口
 */
public class QHInterstitialAd {

    /**
     * Manager created by the most recent showAd call and released by doDestroy; it stays null
     * until a loaded ad passes isNeedShow with a supported type.
     */
    private BaseInterstitialAdManager interstitialAdManager;
    /**
     * Default 10000, handed to each new manager in showAd; a manager already running keeps the
     * value it was given.
     */
    private int timeOut = 10000;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object;
     * destroy resets it to null so the next getInstance builds a new one.
     */
    private static volatile QHInterstitialAd sInstance;
    /**
     * Overwritten on every showAd with the result of getAdShowType.
     */
    private int adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
    private static final String TAG = "QHInterstitialAd";

    private QHInterstitialAd() {
    }

    /**
     * 单例模式
     */
    public static QHInterstitialAd getInstance() {
        // The unlocked first check skips synchronization once the instance exists; the second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (sInstance == null) {
            synchronized (QHInterstitialAd.class) {
                if (sInstance == null) {
                    sInstance = new QHInterstitialAd();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only stored here, so it must be called before show to affect the next manager.
     */
    public void setTimeOut(int timeout) {
        this.timeOut = timeout;
    }

    /**
     * 接口回调类
     */
    public interface InterstitialAdCallback {
        /**
         * 加载成功
         */
        void onLoad(int adType);

        /**
         * 加载失败
         */
        void onError(int adType, int errorCode, String errorReason);

        /**
         * 展示广告
         */
        void onShow(int adType);

        /**
         * 广告点击回调
         */
        void onClick(int adType, QHAdSdk.QHAdJumpInfo info);

        /**
         * 关闭广告
         */
        void onClose(int adType);
    }

    /**
     * 销毁，释放内存
     */
    public static void destroy() {
        // Once the field is nulled, the next getInstance returns a fresh object with the default
        // timeout and no manager.
        if (sInstance != null) {
            sInstance.doDestroy();
            sInstance = null;
        }
    }

    private void doDestroy() {
        // Exceptions from a manager's destroy are logged and swallowed, so the caller's destroy
        // still clears the singleton.
        try {
            if (interstitialAdManager != null) {
                interstitialAdManager.destroy();
                interstitialAdManager = null;
            }
        } catch (Exception e) {
            AdLogger.logDefaultError(e.toString());
        }
    }

    /**
     * Maps isExternal and the configured business provider to adShowType: AD_TYPE_IOT gives INNER,
     * AD_TYPE_BUSINESS gives BUSINESS, REAPER or UBIX for provider NEWS, REAPER or UBIX; any other
     * combination gives NONE, and showAd then creates no manager.
     */
    private int getAdShowType(AdModel adModel) {
        int result = AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
        if (adModel == null) {
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". getAdShowType: adModel = null");
            return AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
        }
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". getAdShowType: adModel.getIsExternal = " + adModel.getIsExternal());
        if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_IOT) {
            result = AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER;
        } else if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_BUSINESS) {
            // The provider comes from the global QHAdSdk.qHAdConfig, so the same business model
            // maps to different managers depending on SDK configuration.
            if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_NEWS) {
                result = AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS;
            } else if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_REAPER) {
                result = AD_SHOW_TYPE.QHAD_SHOW_TYPE_REAPER;
            } else if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_UBIX) {
                result = AD_SHOW_TYPE.QHAD_SHOW_TYPE_UBIX;
            }
        }
        return result;
    }

    /**
     * Returns true only when both arguments are non-null, the stored count for this position and
     * plan is below getDisplayTimes, and at least getDisplayInterval seconds separate now from the
     * stored last show time. Example: displayTimes 3 with showCount 3 gives false; showCount 1,
     * interval 60 and a last show 45 s ago gives false; 61 s ago gives true.
     */
    private boolean isNeedShow(String iotPositionId, AdModel adModel) {
        boolean result = false;
        if (iotPositionId != null && adModel != null) {
            int showCount = InterstitialShowStore.getShowCount(iotPositionId, adModel.getPlanId());
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: showCount：" + showCount);
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: config showCount：" + adModel.getDisplayTimes());
            if (showCount >= adModel.getDisplayTimes()) { // 到达当日最大显示次数
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: 达到当日最大显示次数，不显示广告");
                return false;
            } else {
                long lastShowTime = InterstitialShowStore.getShowTime(iotPositionId, adModel.getPlanId());
                long now = Calendar.getInstance().getTimeInMillis();
                // Millisecond difference truncated to whole seconds; Math.abs makes the order of
                // the two times irrelevant, e.g. now 100000 and last 40000 give 60.
                int intervalTime = (int) (Math.abs(now - lastShowTime) / 1000);
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: lastShowTime：" + lastShowTime);
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: now：" + now);
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: intervalTime：" + intervalTime);
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: config intervalTime：" + adModel.getDisplayInterval());
                if (intervalTime < adModel.getDisplayInterval()) { // 小于间隔时间
                    AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: 小于间隔时间，不显示广告");
                    return false;
                } else {
                    AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: 显示广告");
                    return true;
                }
            }
        }
        // Reached only when the position id or the model is null.
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". isNeedShow: 数据错误，不显示广告");
        return result;
    }

    /**
     * The listener is the only continuation: an accepted first model leads to showAd, and every
     * other outcome leads to onError.
     */
    private void loadAdConfig(final Activity activity, final QHInterstitialAdConfig adConfig,
                              final InterstitialAdCallback interstitialAdCallback) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".loadAdConfig");
        final String iotPositionId = adConfig.getIotPositionId();
        InterstitialAdHelper.AdInfoLoadListener callback = new InterstitialAdHelper.AdInfoLoadListener() {
            @Override
            public void onLoadSuccess(List<AdModel> adModelList) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onLoadSuccess");
                if (adModelList != null && !adModelList.isEmpty()) {
                    // Only the first model is considered; the rest of the list is ignored.
                    AdModel adModel = adModelList.get(0);
                    if (isNeedShow(adConfig.getIotPositionId(), adModel)) {
                        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". 符合展示条件");
                        showAd(activity, adConfig, interstitialAdCallback, adModel);
                    } else {
                        onError(interstitialAdCallback, iotPositionId, "不符合展示条件");
                    }
                } else {
                    onError(interstitialAdCallback, iotPositionId, "广告列表为空");
                }
            }

            @Override
            public void onLoadFail(int errorCode, String errorMessage) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onLoadFail");
                // The helper's errorCode survives only in the reason text; the callback still
                // receives code -1.
                onError(interstitialAdCallback, iotPositionId, errorCode + ": 加载广告数据失败");
            }
        };
        InterstitialAdHelper.getInstance().load(iotPositionId, callback);
    }

    /**
     * Common failure path: logs, reports the statistic with source "none", and calls back with
     * adType 0 and errorCode -1 plus the reason text. A null callback still gets the log and the
     * report.
     */
    private void onError(InterstitialAdCallback interstitialAdCallback, String iotPositionId,
                         String errorReason) {
        AdLogger.logError(AdLogger.LogTags.interstitialTag, TAG + ".onError: " + errorReason);
        StatReporter.reportInterstitialError("none", iotPositionId, errorReason);
        if (interstitialAdCallback != null) {
            interstitialAdCallback.onError(0, -1, errorReason);
        }
    }

    /**
     * Builds a new manager for the model and hands it the current timeOut before calling its show.
     */
    private void showAd(Activity activity, QHInterstitialAdConfig adConfig, InterstitialAdCallback
            interstitialAdCallback, AdModel adModel) {
        adShowType = getAdShowType(adModel);
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ". adShowType: " + adShowType);
        // With QHAD_SHOW_TYPE_NONE no manager is created and the caller gets an error instead.
        if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER) {
            interstitialAdManager = new IotInterstitialAdManager();
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS) {
            interstitialAdManager = new NewsInterstitialAdManager();
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_REAPER) {
            interstitialAdManager = new ReaperInterstitialAdManager();
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_UBIX) {
            interstitialAdManager = new UbixInterstitialAdManager();
        } else {
            onError(interstitialAdCallback, adConfig.getIotPositionId(), "不支持的广告类型");
            return;
        }
        if (interstitialAdManager != null) {
            interstitialAdManager.setTimeOut(timeOut);
            interstitialAdManager.show(activity, adConfig, interstitialAdCallback, adModel);
        }
    }

    /**
     * 展示插屏广告
     *
     * @param activity               当前页面
     * @param adConfig               广告配置
     * @param interstitialAdCallback 广告回调
     */
    public void show(final Activity activity, final QHInterstitialAdConfig adConfig,
                     final InterstitialAdCallback interstitialAdCallback) {
        // 过滤无法请求广告的场景
        {
            // With no callback there is nowhere to report errors, so the call is dropped with only
            // a debug log and no statistic.
            if (interstitialAdCallback == null) {
                AdLogger.logDebug(AdLogger.LogTags.interstitialTag, TAG + ".show() error: 没有设置广告回调");
                return;
            }

            if (!QHAdSdk.isInit()) {
                AdLogger.logDebug(AdLogger.LogTags.interstitialTag, "广告SDK没有初始化");
                // The position id is empty because the config has not been examined yet.
                onError(interstitialAdCallback, "", "广告SDK没有初始化");
                return;
            }

            // Checked after initialisation, so an uninitialised SDK reports that error even when
            // the config is also null.
            if (adConfig == null) {
                onError(interstitialAdCallback, "", "配置为空");
                return;
            }
        }

        // 正常逻辑，请求广告数据
        {
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, ".call: 调用插屏广告");
            // Reported before loading, so every call that passes the checks is counted whether or
            // not an ad is eventually shown.
            StatReporter.reportInterstitialCall(adConfig.getIotPositionId());
            loadAdConfig(activity, adConfig, interstitialAdCallback);
        }
    }
}
