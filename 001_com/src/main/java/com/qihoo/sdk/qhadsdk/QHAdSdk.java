/*
 * Entry point that initializes the ad SDK once and records the context and config in static
 * fields. init sets up logging and returns early if already initialized. It then runs initMyAdSdk,
 * initQdas and initGlide in that order, since the last two read the static fields the first one
 * sets. When business loading is on, it resolves the business ad provider and starts the matching
 * splash SDK. setQid and isInit work off the same static fields.
 */
package com.qihoo.sdk.qhadsdk;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.news.zt.sdk.ZtAdSDK;
import com.qihoo.sdk.qhadsdk.splash.NewsSplashAdManager;
import com.qihoo.sdk.qhadsdk.splash.QHSplashAd;
import com.qihoo.sdk.qhadsdk.splash.ReaperSplashAdManager;
import com.qihoo.sdk.qhadsdk.splash.UbixSplashAdManager;

import unnamed.AdConfigCache;
import unnamed.AdConfigManager2;
import unnamed.AdLogger;
import unnamed.Asserts;
import unnamed.SdkConstants;
import unnamed.StatReporter;

/**
 * 广告SDK 入口类
 */
public class QHAdSdk {

    /** log 标识 ***/
    private static final String TAG = "QHAdSdk";
    /**
     * Together with contextOfAdSdk this marks the SDK as initialized; both are set only in
     * initMyAdSdk.
     */
    public static QHAdConfig qHAdConfig;
    public static Context contextOfAdSdk;

    public static class QHAdJumpInfo {
        /**
         * 跳转的url地址
         */
        public String url;
        /**
         * 跳转的动作
         */
        public int action;
        public String data;

        public int internalLinkSwitch = 0; // 内部链接开关
    }


    /**
     * 初始化AdSdk
     *
     * @param context 上下文Context
     * @param config  广告初始化配置
     */
    public static void init(Context context, QHAdConfig config) {

        // Whatever Asserts.check does on failure, the explicit null checks that follow stop init
        // before any field is touched.
        Asserts.check(context != null, "context不能传null");
        Asserts.check(config != null, "config不能传null");
        if (config == null) return;
        if (context == null) return;
        // Logging is configured before the isInit check, so a repeated init call still replaces
        // the log listener and debug flag while skipping the rest.
        AdLogger.setLogListener(config.getLogListener());
        AdLogger.setDebugEnabled(config.isDebug());
        AdLogger.logInfo(AdLogger.LogTags.configTag, TAG + ".init, QHAdSdk");
        if (isInit()) {
            return;
        }

        // 初始化自己的广告SDK
        initMyAdSdk(context, config);
        // 初始化qDas模块
        initQdas(config);
        // 初始化 glide
        initGlide();
        // 设置开屏商业化
        if (config.isLoadBusiness()) {
            // A NoClassDefFoundError in this block means a class the business code needs cannot be
            // loaded; the catch reports it, and the earlier init steps stay done.
            try {
                int adProvider = config.getBusinessAdProvider();
                // Only AUTO is resolved here; an explicitly configured provider is kept as is.
                if (adProvider == QHAdConfig.AD_PROVIDER_AUTO) {
                    adProvider = QHSplashAd.getInstance().getBusinessAdProvider();
                    AdLogger.logDebug(AdLogger.LogTags.splashTag, TAG + ".init, config adProvider: " + adProvider);
                    if (adProvider == QHAdConfig.AD_PROVIDER_NEWS) {
                        // Calling ZtAdSDK probes for that SDK; if its class is missing, the
                        // provider falls back from NEWS to REAPER.
                        try {
                            ZtAdSDK.getInstance();
                        } catch (NoClassDefFoundError e) {
                            adProvider = QHAdConfig.AD_PROVIDER_REAPER;
                            AdLogger.logDebug(AdLogger.LogTags.splashTag, TAG + ".init, adProvider 从手卫改为万汇");
                        }
                    }
                    // 重新配置 adProvider
                    config.getBuilder().businessAdProvider(adProvider);
                }
                // The getter reads the builder, so this logs the value just written back.
                AdLogger.logDebug(AdLogger.LogTags.splashTag, TAG + ".init, new adProvider: " + config.getBusinessAdProvider());

                // 商业化SDK集成初始化
                initThirdPartySdk(context, config);
            } catch (NoClassDefFoundError e) {
                Asserts.check(false, TAG + ".init, 未集成商业化SDK：" + e);
                AdLogger.logDefaultError(e.toString());
            }

        }
    }

    /**
     * 初始化glide
     */
    private static void initGlide() {
        GlideBuilder builder = new GlideBuilder();
        // Reads the static config set by initMyAdSdk, which is why initGlide must run after it.
        builder.setLogLevel(qHAdConfig.isDebug() ? Log.VERBOSE : Log.ERROR);
        Glide.init(contextOfAdSdk.getApplicationContext(), builder);
    }

    /**
     * 初始化流量统计收集模块 qDAS
     *
     * @param config 广告全局配置
     */
    private static void initQdas(QHAdConfig config) {
        // Only this disabled branch writes StatReporter.enabled, always setting it to false.
        if (!config.isEnableQdas()) {
            StatReporter.enabled = config.isEnableQdas();
            AdLogger.logInfo(AdLogger.LogTags.flowTag, TAG + ".initQdas: " + "qdas not enable");
            return;
        }
        // 安全合规模式
        QHConfig2.putBoolFlag("android.permission.READ_PHONE_STATE", !config.isSafeModel());
        // 配置appKey
        QHConfig2.setAppkey(contextOfAdSdk, SdkConstants.apiKey);
        // 设置调试模式
        QHStatAgent.setLoggingEnabled(config.isDebug());
        // 配置版本号
        QHConfig2.setVersionName(QHAdSdk.getSDKVersion());
        // 是否修改日志文件名
        QHConfig2.setFileNameUseAppkey(true);
        // 配置渠道
        QHStatAgent.setChannel(contextOfAdSdk, qHAdConfig.getAppKey());
        // 初始化
        QHStatAgent.init(contextOfAdSdk);
    }

    /**
     * 按配置的提供商初始化商业化SDK
     */
    private static void initThirdPartySdk(Context context, QHAdConfig config) {
        // Provider values other than NEWS, REAPER and UBIX, including an unresolved AUTO, start no
        // splash SDK.
        if (context == null) return;
        if (config.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_NEWS) {
            // 初始化新闻开屏广告
            NewsSplashAdManager.init(context, config);
        } else if (config.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_REAPER) {
            ReaperSplashAdManager.init(context, config);
        } else if (config.getBusinessAdProvider() == QHAdConfig.AD_PROVIDER_UBIX) {
            UbixSplashAdManager.init(context, config);
        }
    }

    /**
     * 初始化自己的广告sdk
     *
     * @param context 上下文Context
     * @param config  广告全局配置
     */
    private static void initMyAdSdk(Context context, QHAdConfig config) {
        // Once the two fields below are stored, isInit returns true, even before loadConfig has
        // run.
        AdLogger.logInfo(AdLogger.LogTags.configTag, TAG + ".initMyAdSdk");
        // 记录参数
        contextOfAdSdk = context;
        qHAdConfig = config;
        // 加载广告配置
        AdConfigManager2.getInstance().loadConfig();
        // 标记已经初始化过了
        AdConfigCache.markFirstLoad();
    }

    /**
     * 设置QID，方便开发者设置QID
     * 当QID是可变更状态的时候，开发者可以进行设置。
     *
     * @param qid qid值
     */
    public static void setQid(String qid) {
        // Before init the qid is only logged and then dropped; after init it is written into the
        // config's builder.
        AdLogger.logInfo(AdLogger.LogTags.flowTag, TAG + ".setQid, sdk isInit:" + isInit() + " qid:" + qid);
        if (isInit()) {
            qHAdConfig.getBuilder().qid(qid);
        }
    }

    /**
     * 获取广告SDK版本
     */
    public static String getSDKVersion() {
        // initQdas also passes this string to QHConfig2.setVersionName.
        return "4.5.3";
    }

    /**
     * 广告SDK是否已经初始化
     *
     * @return true:已初始化 , false:未初始化
     */
    public static boolean isInit() {
        // True only when both static fields are non-null.
        return !(contextOfAdSdk == null || qHAdConfig == null);
    }

}
