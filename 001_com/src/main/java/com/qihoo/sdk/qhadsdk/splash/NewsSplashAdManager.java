/*
 * Shows splash ads through the ZtAdSDK aggregation SDK. The static init passes the SDK a Bundle
 * built from QHAdConfig plus fixed channel values. show asks ZtAdSplashView to load an ad for
 * fixed scene IDs. Its listener creates the SplashAdLayout and reports fill in onSplashLoad. It
 * then inserts the SDK view, attaches the layout and reports show in onSplashImageReady. Clicks,
 * skips, the end and errors are passed on to the base handlers. An AdTrace that show starts is
 * stopped on end, skip or error.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.news.zt.base.ZtBundleKey;
import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.sdk.ZtAdSDK;
import com.qihoo.news.zt.sdk.ZtAdSplashListener;
import com.qihoo.news.zt.sdk.ZtAdSplashView;
import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import unnamed.AdLogger;
import unnamed.AdTrace;

public class NewsSplashAdManager extends BaseSplashAdManager {
    private static final String TAG = "NewsSplashAdManager";

    /**
     * Fixed channel values sent at init whatever the config holds.
     */
    private static final String CONF_CHANNEL = "100001";
    private static final String CONF_AD_CHANNEL = "10000";

    /**
     * Scene and sub-scene IDs passed to ZtAdSplashView.with for every request.
     */
    private static final int NEWS_AD_SCENE_ID = 1;
    private static final int NEWS_AD_SUB_SCENE_ID = 1;

    /**
     * Debug flag, app version, product and OAID come from adConfig, while both channels are
     * constants. Completion only logs, through onInitComplete.
     */
    public static void init(Context context, QHAdConfig adConfig) {
        Bundle initBundle = new Bundle();
        initBundle.putBoolean(ZtBundleKey.INIT_DEBUG, adConfig.isDebug());
        initBundle.putString(ZtBundleKey.INIT_VERSION, adConfig.getAppVersion());
        initBundle.putString(ZtBundleKey.INIT_SSP_PRODUCT, adConfig.getBusinessProduct());

        initBundle.putString(ZtBundleKey.INIT_CHANNEL, CONF_CHANNEL);
        initBundle.putString(ZtBundleKey.INIT_AD_CHANNEL, CONF_AD_CHANNEL);
        initBundle.putString(ZtBundleKey.INIT_OAID, adConfig.getOaid());
        // 初始化聚合广告 SDK
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "商业化广告初始化参数为：" + initBundle);
        ZtAdSDK.getInstance().init(initBundle, NewsSplashAdManager::onInitComplete);

    }

    /**
     * Left empty: this manager keeps no fields of its own, and super.destroy is not called.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void show(final Activity activity, QHSplashAdConfig config, QHSplashAd.SplashAdCallback callback, AdModel adModel) {
        super.show(activity, config, callback, adModel);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.positionId: " + positionId);
        AdTrace.start("NewsAdSDKManager.show");
        // Each call to show creates a new listener. Its two fields carry the layout from
        // onSplashLoad to onSplashImageReady.
        ZtAdSplashListener listener = new ZtAdSplashListener() {
            public SplashAdLayout adSplashLayout;
            public ViewGroup container;

            @Override
            public void onSplashClick() {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashClick");
                onClick(null);
            }

            @Override
            public void onSplashEnd(int reason) {
                // Skip, end and error call their base handlers through runOnUiThread. Load,
                // image-ready and click handlers run on the thread the SDK calls them on.
                AdTrace.stop();
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashEnd");
                activity.runOnUiThread(() -> onTimeOver());
            }

            @Override
            public void onSplashError(ZtError ztError) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashError");
                activity.runOnUiThread(() -> {
                    // The SDK error text is added to the message. Every failure in this class is
                    // reported with code 7001.
                    String errorInfo = ztError.toString();
                    AdTrace.stop();
                    onError(7001, "聚合广告错误：" + errorInfo);
                });
            }

            @Override
            public void onSplashImageReady(ZtAdSplashView ztAdSplashView) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashImageReady");
                // If the image arrives before onSplashLoad has run, both fields are still null and
                // the ad ends with an error.
                if (container != null && adSplashLayout != null) {
                    if (!activity.isFinishing()) {
                        // The SDK view goes into the container first. Only after that is the
                        // layout attached to the activity and show reported.
                        container.addView(ztAdSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.addContentView(adSplashLayout, params);
                        onShow();
                    } else {
                        onError(7001, "广告显示异常：广告窗口已关闭");
                    }
                } else {
                    onError(7001, "广告显示异常：广告容器为空");
                }
            }

            @Override
            public void onSplashLoad(ZtAdSplashView ztAdSplashView, boolean isSupportTwist) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashLoad");
                // The layout is created here but not attached yet. Without twist support it is set
                // to full screen, and fill is reported before the image is ready.
                adSplashLayout = createAdLayout(activity, callback);
                container = adSplashLayout.getAdContainer();
                if (!isSupportTwist) {
                    adSplashLayout.setFullScreen();
                }
                adSplashLayout.setVisibility(View.VISIBLE);
                adSplashLayout.setAdType(getAdType());
                onFill();
            }

            @Override
            public void onSplashSkip() {
                AdTrace.stop();
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "NewsSplashAdManager.onSplashSkip");
                activity.runOnUiThread(() -> onSkip());
            }
        };
        // Reports the request before the SDK load starts, so it comes before any listener
        // callback.
        onRequest();
        ZtAdSplashView.with(activity, NEWS_AD_SCENE_ID, NEWS_AD_SUB_SCENE_ID).load(listener);
    }

    /**
     * Returns a fixed source string, and the next two methods return the business ad type value
     * and the class tag.
     */
    @Override
    public String getAdSource() {
        return "source_business";
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_BUSINESS.getValue();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Init callback passed to ZtAdSDK; it only logs that initialization finished.
     */
    private static void onInitComplete() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ZtAdSDK初始化完成");
    }
}
