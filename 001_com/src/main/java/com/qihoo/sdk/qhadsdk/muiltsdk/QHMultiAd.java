/*
 * Routes a splash or pop ad request to the right ad source. show checks that the SDK is
 * initialized and that a config was passed, then either preloads data (when there is no callback)
 * or wraps the caller's callback and hands off to showMultiAd. showMultiAd asks AdConfigManager
 * for a show type and dispatches to the inner-ad manager or the business SDK manager; failures
 * reach the caller as onException codes. The static isShowBusinessAd flag is read on every
 * showMultiAd call, and the wrapper callback re-caches data for the same position after a show or
 * an exception.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import android.app.Activity;
import android.util.Log;

import com.qihoo.sdk.qhadsdk.QHAdConst.AD_SHOW_TYPE;
import com.qihoo.sdk.qhadsdk.QHAdErrorCode;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.QHMultiAdConfig;
import com.qihoo.sdk.qhadsdk.QHSplashAd;

import unnamed.AdConfigManager;
import unnamed.AdLoadManager;
import unnamed.AdConfigManager2;
import unnamed.AdLogger;
import unnamed.Asserts;
import unnamed.StatReporter;

public class QHMultiAd {
    public static final String TAG = "QHMultiAd";

    /**
     * Defaults to true. When false, showMultiAd reports a business_close event and turns off
     * business loading whatever the SDK config's isLoadBusiness says.
     */
    public static boolean isShowBusinessAd = true;

    public interface IMultiAdCallback {
        void onAdShow();

        void onAdClicked(int appId, QHSplashAd.QhJumpInfo qhJumpInfo);

        void onClose();

        void onException(int code, String message);
    }

    /**
     * Passes a null callback, so show takes its preload path: it caches splash data for the
     * position and returns, and showCloseMillis is never used.
     */
    public static void cacheSplashData(final Activity activity, final int showCloseMillis) {
        QHCommonAdParam qhCommonAdParam = QHCommonAdParam.createSplashAdParamBuilder()
                .build();
        show(activity, qhCommonAdParam, null, showCloseMillis);
    }

    public static void setShowBusinessAd(boolean showBusiness) {
        // Before init, the flag is left unchanged and the call only logs and asserts.
        if (!QHAdSdk.isInit()) {
            String errorMsg = "QHAdSdk未被初始化";
            Log.e("QHADSDK_ANDROID", errorMsg);
            Asserts.check(false, errorMsg);
            return;
        }
        isShowBusinessAd = showBusiness;
    }

    /**
     * 展示启动广告，支持内广和外广
     *
     * @param activity
     * @param iMuiltAdCall
     * @param showCloseMillis 超时毫秒
     * @param qhMultiAdConfig
     */
    @Deprecated
    public static void show(final Activity activity,
                            final IMultiAdCallback iMuiltAdCall,
                            final int showCloseMillis,
                            final QHMultiAdConfig qhMultiAdConfig) {
        // qhMultiAdConfig must be non-null, because it is converted before any check. Note that
        // the argument order differs from the newer show overload.
        show(activity, qhMultiAdConfig.toQHCommonAdParam(), iMuiltAdCall, showCloseMillis);
    }

    /**
     * 请求启动广告数据
     *
     * @param activity
     * @param qhCommonAdParam 广告展示配置
     * @param iMuiltAdCall    返回显示回调
     * @param showCloseMillis 超时毫秒
     */
    public static void showMultiAd(final Activity activity,
                                   QHCommonAdParam qhCommonAdParam,
                                   final IMultiAdCallback iMuiltAdCall,
                                   final int showCloseMillis) {
        // Any Exception thrown below ends in the outer catch, which reports a crash and turns it
        // into onException(1001).
        try {
            if (!isShowBusinessAd) {
                StatReporter.onEvent("business_close", java.util.Collections.singletonMap("detail", "qid-" + QHAdSdk.qHAdConfig.getQid()));
            }

            // With no loaded ad config, the caller gets code 2001, with its text from
            // QHAdErrorCode.map, and nothing is shown.
            if (AdConfigManager2.getInstance().getAdConfig() == null) {
                AdLogger.logDebug(AdLogger.LogTags.flowTag, "没有配置文件");
                if (iMuiltAdCall != null) {
                    iMuiltAdCall.onException(2001, QHAdErrorCode.map.get(2001));
                }
                return;
            }

            AdLogger.logDebug(AdLogger.LogTags.splashTag, "QHMultiAd.showSplash");
            // Business loading is on only when both flags are true. For example, isShowBusinessAd
            // true and config isLoadBusiness false gives false.
            AdLoadManager.getInstance().setLoadBusiness(isShowBusinessAd && QHAdSdk.qHAdConfig.isLoadBusiness());

            // A show type other than NONE, INNER or BUSINESS leaves the switch without calling back.
            int showType = AdConfigManager.getInstance().getShowType(qhCommonAdParam.getPositionType(), qhCommonAdParam.getPositionId());

            switch (showType) {
                case AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE:
                    // 不展示，加载失败
                    AdLogger.logDebug(AdLogger.LogTags.flowTag, "不满足展示广告的条件，需要上传广告规则数据");
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".不展示广告");
                    if (iMuiltAdCall != null) {
                        // 没条件显示启动页
                        iMuiltAdCall.onException(2002, "内广和外广都不满足展示广告条件");
                    }
                    break;
                case AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER:
                    // 走内广
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".展示内广");
                    IOTAdSDKManager.getInstance().show(activity,
                            iMuiltAdCall,
                            showCloseMillis,
                            qhCommonAdParam);
                    break;
                case AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS:
                    // 走商业化
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".展示商业广告");
                    try {
                        // The position id is parsed as an int. A non-numeric id throws
                        // NumberFormatException, which only the outer catch handles, so it ends as
                        // 1001.
                        BussinessAdSDKManager.getInstance().show(
                                activity,
                                iMuiltAdCall,
                                showCloseMillis,
                                QHAdSdk.qHAdConfig.getSloganDrawable(),
                                qhCommonAdParam.getPositionType(),
                                Integer.parseInt(qhCommonAdParam.getPositionId()));
                    } catch (NoClassDefFoundError e) {
                        // NoClassDefFoundError is an Error, not an Exception, so the outer catch
                        // would miss it. This catch turns a missing business SDK into
                        // onException(1001).
                        Asserts.check(false, "未集成商业化SDK：" + e.toString());
                        AdLogger.logDefaultError(e.toString());
                        if (iMuiltAdCall != null) {
                            iMuiltAdCall.onException(1001, "未集成商业化SDK");
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            if (AdLogger.isDebugEnabled()) {
                e.printStackTrace();
            }
            AdLogger.logDebug(AdLogger.LogTags.flowTag, "crash");
            StatReporter.reportCrash("QHMultiAd-show", e.toString(), "LOGIC_ERROR");
            Asserts.check(false, "QHMultiAd:trycatch" + e.toString());
            if (iMuiltAdCall != null) {
                iMuiltAdCall.onException(1001, QHAdErrorCode.map.get(1001));
            }
        }
    }

    /**
     * The int id is turned into a String for the pop builder. The request goes through show, so
     * the same init, null-config and preload rules apply; a null callback only preloads.
     */
    public static void showPop(final Activity activity,
                               final int positionId,
                               final IMultiAdCallback iMultiAdCall,
                               final int showCloseMillis) {
        QHCommonAdParam qhCommonAdParam = QHCommonAdParam.createPopAdParamBuilder(String.valueOf(positionId)).build();
        show(activity, qhCommonAdParam, iMultiAdCall, showCloseMillis);
    }

    /**
     * 展示启动图
     *
     * @param activity
     * @param iMuiltAdCall
     * @param showCloseMillis 超时毫秒
     */
    public static void showSplash(final Activity activity, final IMultiAdCallback iMuiltAdCall, final int showCloseMillis) {
        QHCommonAdParam qhCommonAdParam = QHCommonAdParam.createSplashAdParamBuilder().build();
        show(activity, qhCommonAdParam, iMuiltAdCall, showCloseMillis);
    }

    /**
     * 启动图接口，外部调用
     *
     * @param activity
     * @param adConfig        广告配置
     * @param callback        回调callback
     * @param showCloseMillis 超时毫秒
     */
    public static void show(final Activity activity,
                            final QHCommonAdParam adConfig,
                            final IMultiAdCallback callback,
                            final int showCloseMillis) {

        // 检查sdk是否已经初始化
        if (!QHAdSdk.isInit()) {
            // The caller is notified with 1000 before the assert and log, so it hears of the
            // failure even if the assert throws.
            if (callback != null) {
                callback.onException(1000, "QHAdSdk未被初始化");
            }
            String errorMsg = "QHAdSdk未被初始化";
            Asserts.check(false, errorMsg);
            Log.e("QHADSDK_ANDROID", errorMsg);
            return;
        }

        // This is reached by every initialized call, including null-config and preload calls.
        StatReporter.reportSdkCall();

        if (adConfig == null) {
            AdLogger.logDebug(AdLogger.LogTags.flowTag, "adConfig is null");
            if (callback != null) {
                callback.onException(1000, "未设置广告配置");
            }
            Asserts.check(false, "未设置广告配置");
            return;
        }

        // A null callback means preload only: data is cached for the position and nothing is
        // shown.
        if (callback == null) {
            // 预加载
            com.qihoo.sdk.qhadsdk.splash.QHSplashAd.getInstance().cacheData(adConfig.getPositionId());
            AdLogger.logDebug(AdLogger.LogTags.flowTag, "预加载");
            return;
        }

        // The wrapper logs each event before forwarding it to callback. Only onAdShow and
        // onException trigger a fresh cacheData, so the next show of this position has data ready.
        showMultiAd(activity, adConfig, new IMultiAdCallback() {
            @Override
            public void onAdShow() {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onAdShow");
                // 预先请求下一次数据
                com.qihoo.sdk.qhadsdk.splash.QHSplashAd.getInstance().cacheData(adConfig.getPositionId());

                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdClicked(int appId, QHSplashAd.QhJumpInfo jumpInfo) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onAdClicked");
                if (callback != null) {
                    callback.onAdClicked(appId, jumpInfo);
                }
            }

            @Override
            public void onClose() {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onClose");
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onException(int code, String message) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onException" + message);
                // 异常，预先请求数据
                com.qihoo.sdk.qhadsdk.splash.QHSplashAd.getInstance().cacheData(adConfig.getPositionId());
                if (callback != null) {
                    callback.onException(code, message);
                }
            }
        }, showCloseMillis);
    }
}
