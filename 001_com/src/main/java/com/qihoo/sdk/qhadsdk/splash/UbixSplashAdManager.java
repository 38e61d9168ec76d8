/*
 * Shows a splash ad through the Ubix SDK. The static init sets a local strategy asset path, then
 * initializes the SDK with the app id, the user's qid, a privacy config and the debug flag. show
 * builds size parameters from the screen, creates a UMNSplashAd with a listener, stores it in a
 * field and starts loading. Unlike the Reaper manager, the SplashAdLayout is created and attached
 * only after the load succeeds, and the stored ad is then shown into its container. Listener
 * events map onto base-class hooks, and load and show errors both report code 7001. destroy
 * releases and clears the stored ad.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.ubixnow.adtype.splash.api.UMNSplashAd;
import com.ubixnow.adtype.splash.api.UMNSplashInfo;
import com.ubixnow.adtype.splash.api.UMNSplashListener;
import com.ubixnow.adtype.splash.api.UMNSplashParams;
import com.ubixnow.core.api.UMNAdConfig;
import com.ubixnow.core.api.UMNAdManager;
import com.ubixnow.core.api.UMNConfigUserInfo;
import com.ubixnow.core.api.UMNError;
import com.ubixnow.core.api.UMNPrivacyConfig;

import java.util.List;

import unnamed.AdLogger;
import unnamed.ScreenUtils;

/**
 * Ubix开屏广告展示类
 */
public class UbixSplashAdManager extends BaseSplashAdManager {

    private static final String TAG = "UbixSplashAdManager";

    public static void init(Context context, QHAdConfig qhAdConfig) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.appId: " + qhAdConfig.getUbixAppId());

        // A static setting on UMNAdManager, made before the SDK is initialized below.
        UMNAdManager.setLocalStrategyAssetPath("localStrategy");

        UMNConfigUserInfo mnConfigUserInfo = new UMNConfigUserInfo();
        // The qid from the config becomes the SDK user id.
        mnConfigUserInfo.setUserId(qhAdConfig.getQid());

        UMNAdConfig umnAdConfig = new UMNAdConfig.Builder()
                .setAppId(qhAdConfig.getUbixAppId())
                .setConfigUserInfo(mnConfigUserInfo)
                .setPrivacyConfig(new UMNPrivacyConfig() {

                    // Capability flags that return false here (app list, location, MAC address,
                    // phone state, external write, isW) are turned off; overrides that return
                    // super keep the SDK's own defaults.
                    @Override
                    public boolean appList() {
                        return false;
                    }

                    @Override
                    public String getA() {
                        return super.getA();
                    }

                    @Override
                    public List<String> getAppList() {
                        return super.getAppList();
                    }

                    @Override
                    public String getDevImei() {
                        return super.getDevImei();
                    }

                    @Override
                    public Location getLocation() {
                        return super.getLocation();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public String getO() {
                        return super.getO();
                    }

                    @Override
                    public boolean isW() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseMacAddress() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    // isA and isO are the only boolean flags in this config that return true.
                    @Override
                    public boolean isA() {
                        return true;
                    }

                    @Override
                    public boolean isO() {
                        return true;
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }

                })
                .setDebug(qhAdConfig.isDebug())
                .build();
        // Runs init with the config assembled above; every call repeats it.
        UMNAdManager.getInstance().init(context, umnAdConfig);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getAdSource() {
        return "source_ubix";
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_UBIX.getValue();
    }

    /**
     * Set in show just before loadAd and cleared in destroy; onAdLoadSuccess attaches and shows a
     * layout only while this is non-null, so destroying before the load finishes means no layout
     * is added.
     */
    private UMNSplashAd ubixSplashAd;

    @Override
    public void destroy() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.destroy");

        // Repeat calls do nothing once the field is null.
        if (ubixSplashAd != null) {
            ubixSplashAd.destroy();
            ubixSplashAd = null;
        }
    }

    @Override
    public void show(Activity activity, QHSplashAdConfig qhSplashAdConfig, QHSplashAd.SplashAdCallback splashAdCallback, AdModel model) {
        super.show(activity, qhSplashAdConfig, splashAdCallback, model);

        String ubixPositionID = qhSplashAdConfig.getUbixPositionId();

        // Sizes are passed in dp; the height first drops 100 px from the screen height, e.g. 2340
        // px becomes 2240 px before conversion.
        int splashWidth = ScreenUtils.pxToDp(ScreenUtils.getScreenWidth());
        int splashHeight = ScreenUtils.pxToDp(ScreenUtils.getScreenHeight() - 100);
        UMNSplashParams splashParams = new UMNSplashParams.Builder()
                .setSlotId(ubixPositionID)
                .setSplashHeight(splashHeight)
                .setSplashWidth(splashWidth)
                .build();
        AdLogger.logError(AdLogger.LogTags.splashTag, "UbixSplashAdManager.广告请求尺寸参数: height " + splashParams.height + " width " + splashParams.width);
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.positionId: " + ubixPositionID);

        UMNSplashListener splashListener = new UMNSplashListener() {
            @Override
            public void onAdClicked() {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.onAdClicked");

                onClick(null);
            }

            @Override
            public void onAdDismiss(boolean skipped) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.onAdDismiss");

                // The SDK's flag chooses the hook: true means the user skipped (onSkip), false
                // means the display ended (onTimeOver).
                if (skipped) {
                    onSkip();
                } else {
                    onTimeOver();
                }
            }

            @Override
            public void onAdExposure() {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.onAdExposure");

                onShow();
            }

            @Override
            public void onAdLoadSuccess(UMNSplashInfo umnSplashInfo) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.onAdLoadSuccess");

                // Fill is reported before the null check, so it is reported even if the ad was
                // destroyed meanwhile.
                onFill();

                if (ubixSplashAd != null) {
                    // The layout exists only from here, so a failed load never adds a view to the
                    // activity; it must be made visible explicitly because it is created
                    // invisible.
                    SplashAdLayout splashAdLayout = createAdLayout(activity, splashAdCallback);
                    ViewGroup adContainer = splashAdLayout.getAdContainer();

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    activity.addContentView(splashAdLayout, params);
                    splashAdLayout.setVisibility(View.VISIBLE);
                    splashAdLayout.setAdType(getAdType());

                    // Shown only after the layout is attached, so the container is already part of
                    // the activity's views.
                    ubixSplashAd.show(adContainer);
                }
            }

            @Override
            public void onError(UMNError umnError) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.onError");

                // Joins the SDK code and message with the platform's code and message into one
                // string for the base error hook.
                String errMsg = "onError(), " + umnError.code + ":" + umnError.msg + "; platformCode:" + umnError.platFormCode + "; platFormMsg:" + umnError.platFormMsg;

                // The qualifier is required because this listener's own onError(UMNError) hides
                // the outer onError(int, String) from a plain call.
                UbixSplashAdManager.this.onError(7001, errMsg);
            }

            @Override
            public void showError(UMNError umnError) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, "UbixSplashAdManager.showError");

                String errMsg = "showError(), " + umnError.code + ":" + umnError.msg + "; platformCode:" + umnError.platFormCode + "; platFormMsg:" + umnError.platFormMsg;

                UbixSplashAdManager.this.onError(7001, errMsg);
            }
        };

        // Reported before the ad object is created, so the request hook precedes every listener
        // event.
        onRequest();

        // Stored before loadAd so onAdLoadSuccess finds it non-null.
        ubixSplashAd = new UMNSplashAd(activity, splashParams, splashListener);
        ubixSplashAd.loadAd();
    }
}
