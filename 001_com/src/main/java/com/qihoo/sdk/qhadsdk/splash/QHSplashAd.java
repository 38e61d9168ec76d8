/*
 * Chooses and shows one splash ad for a position from the locally cached ad list, and refreshes
 * that cache after each attempt. The public show() checks SDK init, the callback and the configs,
 * then showAdList() asks getShowAdInfo() to pick an ad. Inner ads are tried first, then a business
 * ad, each gated by isNeedShow() against daily counts, intervals and alternation counters kept in
 * SplashShowStore. showAd() maps the chosen ad to a manager type, wraps the caller's callback with
 * logging and hands off to that manager. The singleton keeps the current manager and wrapper
 * callback until destroy().
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_INFO_EXTERNAL;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_SHOW_TYPE;
import com.qihoo.sdk.qhadsdk.QHAdErrorCode;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.model.AdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.splash.iot.SplashAdHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.AdConfigManager;
import unnamed.AdConfigManager2;
import unnamed.AdLogger;
import unnamed.AdRepository;
import unnamed.Asserts;
import unnamed.SplashShowStore;
import unnamed.StatReporter;
import unnamed.TaskReporter;

/**
 * 开屏广告入口
 */
public class QHSplashAd {

    /**
     * Forwarded unchanged to every manager that showAd() creates, just before its show call; the
     * default is 5000 and setTimeOut() can change it.
     */
    private int timeOut = 5000;

    /**
     * adType passed to onException for errors raised in this class rather than by a manager.
     */
    private static final int AD_TYPE_SDK = 0;

    // 当单例使用
    private static volatile QHSplashAd sInstance = null;

    /**
     * Callbacks for the host app; adType in every event except local errors comes from the manager
     * that produced it.
     */
    public interface SplashAdCallback {
        void onAdClicked(int adType, QHAdSdk.QHAdJumpInfo qhAdJumpInfo);
        void onAdLoadSuccess(int adType);
        void onAdShow(int adType);//开屏渲染完成，显示出来
        void onAdSkip(int adType);
        void onAdTimeOver(int adType);
        void onClickAdConfig(int adType, QHAdSdk.QHAdJumpInfo qhAdJumpInfo);
        void onException(int adType, int code, String errorMsg); //加载错误
    }

    /**
     * Replaced whenever showAd() resolves a real show type; when the type is NONE the previous
     * value stays as it was.
     */
    private BaseSplashAdManager splashAdManager;

    /**
     * Logging wrapper around the caller's callback, rebuilt on each showAd() and cleared by
     * doDestroy().
     */
    private SplashAdCallback localCallback;

    private static final String TAG = "QHSplashAd";

    /**
     * Private so instances come only from getInstance().
     */
    private QHSplashAd() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static QHSplashAd getInstance() {
        if (sInstance == null) {
            synchronized (QHSplashAd.class) {
                if (sInstance == null) {
                    sInstance = new QHSplashAd();
                }
            }
        }

        return sInstance;
    }

    /**
     * Drops the singleton after releasing its manager, so the next getInstance() starts fresh with
     * timeOut back at 5000.
     */
    public static void destroy() {
        if (sInstance != null) {
            sInstance.doDestroy();
            sInstance = null;
        }
    }

    /**
     * Any exception from the manager's destroy is logged and swallowed; in that case
     * splashAdManager stays set because the assignment after it is skipped.
     */
    private void doDestroy() {
        try {
            if (splashAdManager != null) {
                splashAdManager.destroy();
                splashAdManager = null;
            }
            if (localCallback != null) {
                localCallback = null;
            }
        } catch (Exception e) {
            AdLogger.logDefaultError(e.toString());

        }
    }

    /**
     * Reads the cached strategy config and, if absent, asks for one reload and reads again; the
     * result can still be null.
     */
    private static AdConfig getAdConfig() {
        AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
        if (adConfig == null) {
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getAdConfig, configData is null, load config data again");
            AdConfigManager2.getInstance().loadConfig();
            adConfig = AdConfigManager2.getInstance().getAdConfig();
        }

        return adConfig;

    }

    /**
     * 获取当前需要展示的广告类型
     * 0：什么都不展示
     * 1、内广
     * 2、自有商广
     * 3、第三方商广-Reaper
     * 4、第三方商广-Ubix
     *
     * @param adModel
     * @return
     */
    private int getAdShowType(AdModel adModel) {
        // Any provider other than NEWS, REAPER or UBIX leaves QHAD_SHOW_TYPE_NONE.
        int adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
        // A null model means nothing to show, and the config is not even read.
        if (adModel == null) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. getAdShowType: adModel = null");
            return adShowType;
        }

        AdConfig adConfig = getAdConfig();

        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. getAdShowType: adModel.getIsExternal = " + adModel.getIsExternal());
        // AD_TYPE_BUSINESS marks a business ad; every other value counts as inner, so inner
        // wins whenever its switch is on.
        if (adConfig.getInnerConfig().isShowData() && adModel.getIsExternal() != AD_INFO_EXTERNAL.AD_TYPE_BUSINESS) {
            adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER;
        } else if (adConfig.getBusinessConfig().isShowData() && adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_BUSINESS) {
            // The provider comes from the global QHAdSdk.qHAdConfig, and it decides which business
            // manager showAd() builds.
            if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_NEWS) {
                adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS;
            } else if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_REAPER) {
                adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_REAPER;
            } else if (QHAdSdk.qHAdConfig.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_UBIX) {
                adShowType = AD_SHOW_TYPE.QHAD_SHOW_TYPE_UBIX;
            }
        }

        return adShowType;
    }

    /**
     * 当展示多个广告时，获取一个合适的展示
     * 处理逻辑：
     * 1、先判断内广能否展示；
     * 2、内广都不能展示时，再判断商广；
     * 3、开启了商广但没有配置商广时，重置展示次数
     */
    private AdModel getShowAdInfo(String positionId, List<AdModel> adModelList) {

        // Null or empty list returns null without touching any counters.
        if (adModelList == null || adModelList.isEmpty()) {
            return null;
        }

        AdModel showAdInfo = null;
        AdModel businessAdInfo = null;

        AdConfig adConfig = getAdConfig();
        if (adConfig == null) {
            return null;
        }
        // 内广开关
        final boolean innerIsOpen = adConfig.getInnerConfig().isShowData();
        // 商广开关
        final boolean businessIsOpen = adConfig.getBusinessConfig().isShowData();

        // 判断内广能不能现
        for (AdModel adModel : adModelList) {
            // Business entries are only remembered here; when several are present the last one in
            // list order is kept. Inner entries are tried in list order and the first that passes
            // isNeedShow() wins.
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "判断广告是否可以显示，id=" + adModel.getPlanId());
            if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_BUSINESS) {
                AdLogger.logDebug(AdLogger.LogTags.splashTag, "有商广配置，先查看内广");
                businessAdInfo = adModel;
                continue;
            }
            // With the inner switch off, inner entries are skipped entirely and never go through
            // isNeedShow().
            if (innerIsOpen) {
                // 内广开关开启状态
                if (isNeedShow(positionId, adModel)) {
                    AdLogger.logDebug(AdLogger.LogTags.splashTag, "内广可以显示");
                    showAdInfo = adModel;
                    break;
                }
            }
        }

        // A business ad is considered only when no inner ad was picked, business loading is
        // enabled globally and the business switch is on.
        boolean isLoadBusiness = QHAdSdk.qHAdConfig.isLoadBusiness();
        // 当内广无可以显示的广告，且商广可以加载，且商广开关开启
        if (showAdInfo == null && isLoadBusiness && businessIsOpen) {
            if (businessAdInfo == null) {
                // 商广属性打开，但没有获取到商广，强制执行复位
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. getShowAdInfo: 开启了商广又没有配置商广，强制执行复位");
                // Clearing the loop counts lets inner ads pass the alternation check again when no
                // business ad exists to take its turn.
                SplashShowStore.resetLoopCounts(positionId);
            } else {
                if (isNeedShow(positionId, businessAdInfo)) {
                    AdLogger.logDebug(AdLogger.LogTags.splashTag, "商广可以显示");
                    showAdInfo = businessAdInfo;
                }

            }

        }

        return showAdInfo;
    }

    /**
     * 判断这个广告当前是否需要显示，分两个层面，一是当前这个广告的展示次数是否满足，二是广告混发情况下，某一个广告的展示次数满足，另一个广告要展示
     *
     * @param adModel
     * @return
     */
    private boolean isNeedShow(String positionId, AdModel adModel) {

        // Checks run in this order and the first failure returns false: daily count, interval
        // since last show, loop reset, then the inner alternation limit.
        AdLogger.logDebug(AdLogger.LogTags.splashTag, "isNeedShow: " + adModel);

        if (positionId == null || adModel == null) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: 数据错误，不显示广告");
            return false;
        }

        // 当天内达到最大展示次数，不显示广告
        int showCount = SplashShowStore.getShowCount(positionId, adModel.getPlanId());
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: showCount：" + showCount);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: config showCount：" + adModel.getDisplayTimes());
        // Example: displayTimes 3 and showCount 3 gives false; with showCount 2 the checks go on.
        if (showCount >= adModel.getDisplayTimes()) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: 达到当日最大显示次数，不显示广告");
            return false;
        }
        // 当前时间与存储时间间隔不满足，不显示广告
        long showTime = SplashShowStore.getShowTime(positionId, adModel.getPlanId());
        long now = Calendar.getInstance().getTimeInMillis();

        // 按广告类型取时间间隔
        adModel.getDisplayInterval();
        AdConfig adConfig = getAdConfig();
        int confIntervalTime;
        // Business ads use the business frequency and their own plan's last show time; inner ads
        // use the inner frequency and the shared "iot" time, so all inner plans share one
        // interval.
        if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_BUSINESS) {
            confIntervalTime = adConfig.getBusinessConfig().getFrequency();
        } else {
            confIntervalTime = adConfig.getInnerConfig().getFrequency();
            showTime = SplashShowStore.getShowTime(positionId, "iot");
        }
        // Elapsed seconds, absolute so a clock moved backwards still yields a positive gap.
        int intervalTime = (int) (Math.abs(now - showTime) / 1000);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: lastShowTime：" + showTime);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: now：" + now);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: intervalTime：" + intervalTime);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: config intervalTime：" + confIntervalTime);
        // Example: frequency 600 and last show 300 s ago gives intervalTime 300, which is less
        // than 600, so the result is false. The frequency is therefore compared as seconds.
        if (intervalTime < confIntervalTime) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: 小于间隔时间，不显示广告");
            return false;
        }

        // 复位判断
        resetLoopShowCount(positionId, adConfig);

        // Alternation limit is checked only for AD_TYPE_IOT; other non-business values skip
        // it.
        if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_IOT) {
            // Example: inner times 2 and loopCount 2 gives false, handing the turn to a business
            // ad in getShowAdInfo().
            int loopCount = SplashShowStore.getLoopCount(positionId, "iot");
            if (loopCount >= adConfig.getInnerConfig().getTimes()) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: 达到交替显示次数，不显示广告");
                return false;
            }
        }

        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. isNeedShow: 显示广告");

        return true;
    }

    @Deprecated
    private void loadAdConfig(final Activity activity, final QHSplashAdConfig splashAdConfig, final SplashAdCallback callback) {

        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.loadAdConfig");

        final String positionId = splashAdConfig.getIotPositionId();
        SplashAdHelper.AdInfoLoadListener adInfoLoadListener = new SplashAdHelper.AdInfoLoadListener() {
            @Override
            public void onLoadSuccess(List<AdModel> adModelList) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.onLoadSuccess");

                showAdList(activity, splashAdConfig, callback, adModelList);

            }

            @Override
            public void onLoadFail(int code, String msg) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.onLoadFail");
                // The loader's code goes only into the message text; the callback always gets -1.
                String errorMsg = code + ": 加载广告数据失败";
                onError(callback, positionId, -1, errorMsg);
                // 请求新一次广告数据
                cacheData(positionId);
            }

        };
        SplashAdHelper.getInstance().load(positionId, adInfoLoadListener);
    }

    /**
     * Always logs the error and reports a splash error stat; the callback is optional and receives
     * AD_TYPE_SDK as adType.
     */
    private void onError(SplashAdCallback callback, String positionId, int code, String errorMsg) {
        AdLogger.logError(AdLogger.LogTags.splashTag, "QHSplashAd.onError: " + errorMsg);
        StatReporter.reportSplashError("none", positionId, errorMsg);
        if (callback != null) {
            callback.onException(AD_TYPE_SDK, code, errorMsg);
        }
    }

    /**
     * Clears both loop counts once every open ad type has used up its alternation quota, and a
     * closed type counts as used up. Example: inner open with times 2 and count 2, business open
     * with times 1 and count 0 means no reset; when the business count reaches 1, both are reset.
     */
    private static void resetLoopShowCount(String positionId, AdConfig adConfig) {
        int iotLoopCount = SplashShowStore.getLoopCount(positionId, "iot");
        int businessLoopCount = SplashShowStore.getLoopCount(positionId, "business");
        int iotLoopShowTimes = adConfig.getInnerConfig().getTimes();
        int businessLoopShowTimes = adConfig.getBusinessConfig().getTimes();

        boolean iotIsOpen = adConfig.getInnerConfig().isShowData();
        boolean businessIsOpen = adConfig.getBusinessConfig().isShowData();

        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. resetLoopShowCount: iotLoopShowCount：" + iotLoopCount);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. resetLoopShowCount: iotLoopShowTimes：" + iotLoopShowTimes);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. resetLoopShowCount: businessLoopShowCount：" + businessLoopCount);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. resetLoopShowCount: businessLoopShowTimes：" + businessLoopShowTimes);

        // 开启的广告类型都达到交替显示次数时复位
        if ((!iotIsOpen || iotLoopCount >= iotLoopShowTimes) && (!businessIsOpen || businessLoopCount >= businessLoopShowTimes)) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. resetLoopShowCount: 内广和外广都达到交替显示次数，执行复位");
            SplashShowStore.resetLoopCounts(positionId);
        }

    }

    private void showAd(final Activity activity, final QHSplashAdConfig splashAdConfig, final SplashAdCallback callback, AdModel adModel) {

        // NONE returns at once with error -1 and builds no manager. The other four types each
        // create a new manager instance for this show.
        int adShowType = getAdShowType(adModel);

        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "QHSplashAd. adModel: " + adModel);
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "QHSplashAd. adShowType: " + adShowType);

        // 当前需要展示的广告类型
        // 0：什么都不展示
        // 1、内广
        // 2、自有商广
        // 3、第三方商广-Reaper
        // 4、第三方商广-Ubix
        if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. 没有要显示的广告");
            if (callback != null) {
                callback.onException(AD_TYPE_SDK, -1, "没有要显示的广告，请检测广告配置");
            }
            return;
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER) {
            // 内广
            splashAdManager = new IotSplashAdManager();

        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS) {
            // 自有商广
            splashAdManager = new NewsSplashAdManager();
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_REAPER) {
            // Reaper 商广
            splashAdManager = new ReaperSplashAdManager();
        } else if (adShowType == AD_SHOW_TYPE.QHAD_SHOW_TYPE_UBIX) {
            // Ubix 商广
            splashAdManager = new UbixSplashAdManager();
        }

        if (splashAdManager != null) {

            // The timeout must be set before show() is called on the manager.
            splashAdManager.setTimeOut(timeOut);

            // Every event is logged and then forwarded only if the caller gave a callback, with
            // the manager's adType passed through unchanged.
            localCallback = new SplashAdCallback() {
                @Override
                public void onAdClicked(int adType, QHAdSdk.QHAdJumpInfo qhAdJumpInfo) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onAdClicked: adType = " + adType);
                    if (callback != null) {
                        callback.onAdClicked(adType, qhAdJumpInfo);
                    }
                }

                @Override
                public void onAdLoadSuccess(int adType) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onAdLoadSuccess: adType = " + adType);
                    if (callback != null) {
                        callback.onAdLoadSuccess(adType);
                    }
                }

                @Override
                public void onAdShow(int adType) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onAdShow: adType = " + adType);
                    if (callback != null) {
                        callback.onAdShow(adType);
                    }
                }

                @Override
                public void onAdSkip(int adType) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onAdSkip: adType = " + adType);
                    if (callback != null) {
                        callback.onAdSkip(adType);
                    }
                }

                @Override
                public void onAdTimeOver(int adType) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onAdTimeOver: adType = " + adType);
                    if (callback != null) {
                        callback.onAdTimeOver(adType);
                    }
                }

                @Override
                public void onClickAdConfig(int adType, QHAdSdk.QHAdJumpInfo qhAdJumpInfo) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onClickAdConfig");
                    if (callback != null) {
                        callback.onClickAdConfig(adType, qhAdJumpInfo);
                    }
                }

                @Override
                public void onException(int adType, int code, String errorMsg) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.showAd, onException: code = " + code + ": message = " + errorMsg);
                    if (callback != null) {
                        callback.onException(adType, code, errorMsg);
                    }
                }
            };

            // NoClassDefFoundError means the chosen manager's backing SDK classes are not on the
            // classpath; it is reported as 1001 with the manager's ad source. Any other exception
            // is reported as a crash stat, asserted and then sent to the callback as 1001 with its
            // mapped message.
            try {
                splashAdManager.show(activity, splashAdConfig, localCallback, adModel);
            } catch (final NoClassDefFoundError related) {
                if (callback != null) {
                    callback.onException(0, 1001,
                            "未集成广告SDK " + splashAdManager.getAdSource());
                }
            } catch (final Exception all) {
                StatReporter.reportSdkCallError("crash");
                StatReporter.reportCrash("QHSplashAd-show", all.toString(), "LOGIC_ERROR");
                Asserts.check(false, "QHSplashAd:trycatch " + all);
                // 错误码 1001
                if (callback != null) {
                    callback.onException(AD_TYPE_SDK, 1001, QHAdErrorCode.map.get(1001));
                }
            }

        }
    }

    private void showAdList(final Activity activity, final QHSplashAdConfig splashAdConfig, final SplashAdCallback callback, List<AdModel> adModelList) {
        // Selection works only on the list passed in. Whatever the outcome, cacheData() then
        // refreshes config and ads, so the fetched data is used by the next call and not by this
        // one.
        String positionId = splashAdConfig.getIotPositionId();
        if (adModelList != null && !adModelList.isEmpty()) {

            AdModel adModel = getShowAdInfo(positionId, adModelList);
            if (adModel != null) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. 符合展示条件");
                showAd(activity, splashAdConfig, callback, adModel);
            } else {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. 不符合展示条件");
                onError(callback, positionId, -1, "不符合展示条件");
            }
        } else {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd. 广告列表为空");
            onError(callback, positionId, -1, "广告列表为空");
        }

        // 请求新一次广告数据
        cacheData(positionId);
    }

    public void cacheData(String positionId) {

        AdLogger.logInfo(AdLogger.LogTags.splashTag, "QHSplashAd.cacheData");

        if (QHAdSdk.isInit()) {
            //拉取配置
            AdConfigManager.getInstance().fetchConfig(null);
            new AdRepository().loadAdData(positionId, null);
        }

    }

    /**
     * Returns AD_PROVIDER_NEWS when uninitialised or without config.
     */
    public int getBusinessAdProvider() {

        if (!QHAdSdk.isInit()) {
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "QHAdSdk not init");
            return QHAdConfig.AD_PROVIDER_NEWS;
        }

        AdConfig adConfig = getAdConfig();

        // getAdConfig() has already retried once, so this block is a further reload attempt; if
        // config is still null, the default is NEWS.
        if (adConfig == null) {
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getBusinessAdProvider configData is null, load config data again");
            AdConfigManager2.getInstance().loadConfig();
            adConfig = AdConfigManager2.getInstance().getAdConfig();
        }

        if (adConfig == null) {
            return QHAdConfig.AD_PROVIDER_NEWS;
        }

        int provider = QHAdConfig.AD_PROVIDER_NEWS;

        // Without rates the result stays NEWS and no random number is drawn.
        AdConfig.RatesBean ratesBean = adConfig.getBusinessConfig().getRatesBean();
        if (ratesBean != null) {
            Random random = new Random();
            // Value 0 to 99 against cumulative percentages. Example: news 50, reaper 30, ubix 20:
            // 0–49 → NEWS, 50–79 → REAPER, 80–99 → UBIX. If the rates sum under 100, the remainder
            // falls back to NEWS.
            int rand = random.nextInt(100);
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getBusinessAdProvider rand = " + rand);

            // 按比例区间选择商广平台，落在 newsAd 区间或超出全部区间时为 AD_PROVIDER_NEWS
            if (rand >= ratesBean.getNewsAd()) {
                if (rand < ratesBean.getNewsAd() + ratesBean.getReaperAd()) {
                    provider = QHAdConfig.AD_PROVIDER_REAPER;
                } else if (rand < ratesBean.getNewsAd() + ratesBean.getReaperAd() + ratesBean.getUbixAd()) {
                    provider = QHAdConfig.AD_PROVIDER_UBIX;
                }
            }
        }

        return provider;

    }

    public int getSplashGap() {

        if (!QHAdSdk.isInit()) {
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap QHAdSdk not init");
            return Integer.MAX_VALUE;
        }

        AdConfig adConfig = getAdConfig();
        if (adConfig == null) {
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap configData is null, return Integer.MAX_VALUE");
            return Integer.MAX_VALUE;
        }

        AdConfig.BusinessConfig businessConfig = adConfig.getBusinessConfig();
        AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap Business_config.switch= " + businessConfig.getSwitch() + " Business_config.weight= " + businessConfig.getWeight());
        if (businessConfig.isShowData()) {
            //优先检测商业广告
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap business ad switch is open " + businessConfig.getSwitchInterval());
            int interval = 300;
            if (businessConfig.getSwitchInterval() > 0) {
                interval = businessConfig.getSwitchInterval();
            }
            return interval;
        } else {

            AdConfig.InnerConfig innerConfig = adConfig.getInnerConfig();
            AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap inner_config.switch= " + innerConfig.getSwitch() + " inner_config.weight= " + innerConfig.getWeight());
            //其次检测内广
            if (innerConfig.isShowData()) {

                AdLogger.logDebug(AdLogger.LogTags.splashTag, "getSplashGap inner ad switch is open " + innerConfig.getSwitchInterval());
                int interval = 300;
                if (innerConfig.getSwitchInterval() > 0) {
                    interval = innerConfig.getSwitchInterval();
                }
                return interval;
            }else{
                //最后不显示
                return Integer.MAX_VALUE;
            }
        }

    }


    public boolean isHasShowAd(String positionId) {
        // Runs the same selection as show() over the cached list but displays nothing.
        // isNeedShow() may still reset loop counts in SplashShowStore, so calling it has side
        // effects.
        AdRepository adRepository = new AdRepository();
        List<AdModel> adModelList = adRepository.getCachedAdList(positionId);
        AdModel adModel = getShowAdInfo(positionId, adModelList);
        return adModel != null;
    }

    /**
     * 展示开屏广告，异常包装为 RuntimeException 抛出
     *
     * @param activity             宿主Activity
     * @param qhSplashAdConfig     开屏广告内的参数设置
     * @param splashAdCallback     开屏广告不同播放状态下的回调
     */
    public void show(Activity activity, QHSplashAdConfig qhSplashAdConfig, SplashAdCallback splashAdCallback) {
        // Fills in a default common ad parameter; any Exception from the inner show is rethrown
        // wrapped in a RuntimeException.
        try {
            show(activity, QHCommonAdParam.createSplashAdParamBuilder().build(), qhSplashAdConfig, splashAdCallback);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * @param activity             宿主Activity
     * @param qhCommonAdParam      通用广告参数
     * @param qhSplashAdConfig     开屏广告内的参数设置
     * @param splashAdCallback     开屏广告不同播放状态下的回调
     */
    private void show(Activity activity, QHCommonAdParam qhCommonAdParam, QHSplashAdConfig qhSplashAdConfig, SplashAdCallback splashAdCallback) {

        // Uninitialised SDK reports code 1000 with adType 0 and stops before any stat is sent.
        if (!QHAdSdk.isInit()) {
            int errorCode = 1000;
            String errorMsg = "QHAdSdk未被初始化";
            if (splashAdCallback != null) {
                splashAdCallback.onException(0, errorCode, errorMsg);
            }
            Asserts.check(false, errorMsg);
            AdLogger.logError(AdLogger.LogTags.splashTag, errorMsg);
            return;
        }
        // Stays empty when no splash config is given and is only used for the stat calls that
        // follow.
        String positionId = "";
        if (qhSplashAdConfig != null) {
            positionId = qhSplashAdConfig.getIotPositionId();
        }
        StatReporter.reportSdkCall();
        StatReporter.reportSplashSdCall(positionId);

        // With no callback the error can only be logged and reported as a stat.
        if (splashAdCallback == null) {
            onError(null, positionId, 1000, "广告回调为空");
            return;
        }

        if (qhCommonAdParam == null) {
            onError(splashAdCallback, positionId, 1000, "未设置广告配置");
            Asserts.check(false, "未设置广告配置");
            return;
        }

        if (qhSplashAdConfig == null) {
            onError(splashAdCallback, "", 1000, "开屏广告配置为空");
            return;
        }
        AdConfig adConfig = getAdConfig();
        // Missing strategy config fails this call with 1000 and starts a refresh so that a later
        // call can succeed.
        if (adConfig == null) {
            onError(splashAdCallback, qhSplashAdConfig.getIotPositionId(), 1000, "广告策略缓存为空");
            cacheData(qhSplashAdConfig.getIotPositionId());
            return;
        }


        // Uses the cached list only, so this call never waits on the network for ads.
        AdRepository adRepository = new AdRepository();
        List<AdModel> adModelList = adRepository.getCachedAdList(qhSplashAdConfig.getIotPositionId());
        showAdList(activity, qhSplashAdConfig, splashAdCallback, adModelList);


    }


    public void doCreditTask(String accessToken, String businessId, String taskId) {
        // Passes the three values straight to the task reporter.
        TaskReporter.reportTaskFinish(accessToken, businessId, taskId);
    }

    /**
     * Affects only managers created by later showAd() calls.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
