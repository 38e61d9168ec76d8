/*
 * Shows a splash ad through the Reaper SDK. The static init starts the SDK only if it is not
 * already started, and show() depends on that: without it, show reports an exception and adds
 * nothing. When initialized, show attaches a full-screen SplashAdLayout to the activity, sizes a
 * ReaperSplashAdSpace from the layout's ad container and loads the ad into that container. The SDK
 * listener maps each Reaper event onto one base-class hook: jump to onSkip, click to onClick,
 * dismiss to onTimeOver, failure to onError, present to onFill and show to onShow.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fighter.loader.ReaperAdSDK;
import com.fighter.loader.adspace.ReaperSplashAdSpace;
import com.fighter.loader.listener.SplashViewListener;
import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import org.json.JSONObject;

import unnamed.AdLogger;

/**
 * Reaper 开屏广告播放类
 */
public class ReaperSplashAdManager extends BaseSplashAdManager {

    private static final String TAG = "ReaperSplashAdManager";
    /**
     * Skip countdown length in seconds, passed to setSkipTime.
     */
    private static final int SKIP_SECOND = 5;
    /**
     * Load timeout in milliseconds (5 s), passed to setTimeout.
     */
    private static final long TIMEOUT = 5000L;

    @Override
    public String getAdSource() {
        return "source_reaper";
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_REAPER.getValue();
    }

    /**
     * The isInited guard makes repeat calls no-ops; the app id and key come from the passed
     * config, which must not be null.
     */
    public static void init(Context context, QHAdConfig qhAdConfig) {
        if (!ReaperAdSDK.isInited()) {
            ReaperAdSDK.init(context, qhAdConfig.getReaperAppId(), qhAdConfig.getReaperAppKey());
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void show(Activity activity, QHSplashAdConfig qhSplashAdConfig, QHSplashAd.SplashAdCallback splashAdCallback, AdModel model) {
        // The base show runs first, even when the SDK check below then returns early.
        super.show(activity, qhSplashAdConfig, splashAdCallback, model);

        // Without init, the caller gets code 3001 with this ad type and no layout is added; a null
        // callback means the failure is silent.
        if (!ReaperAdSDK.isInited()) {
            if (splashAdCallback != null) {
                splashAdCallback.onException(getAdType(), 3001, "ReaperAdSDK is not init");
            }

            return;
        }

        String positionId = qhSplashAdConfig.getReaperPositionId();
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.positionId: " + positionId);

        // Added match-parent (-1) before loading; the layout starts invisible and only becomes
        // visible in onSplashAdPresent.
        SplashAdLayout splashAdLayout = createAdLayout(activity, splashAdCallback);
        activity.addContentView(splashAdLayout, new FrameLayout.LayoutParams(-1, -1));
        splashAdLayout.invalidate();

        ViewGroup adContainer = splashAdLayout.getAdContainer();
        ReaperAdSDK.getLoadManager().reportPV(positionId);
        ReaperSplashAdSpace splashAdSpace = new ReaperSplashAdSpace(positionId);
        // The requested ad size is taken from the container's measured height and width.
        splashAdSpace.setAdViewHeight(adContainer.getMeasuredHeight());
        splashAdSpace.setAdViewWidth(adContainer.getMeasuredWidth());
        splashAdSpace.setSkipTime(SKIP_SECOND);
        splashAdSpace.setTimeout(TIMEOUT);
        // Called before loadSplashAd so the request hook always precedes any listener event.
        onRequest();
        ReaperAdSDK.getLoadManager().loadSplashAd(splashAdSpace,
                activity, adContainer,
                new SplashViewListener() {

                    @Override
                    public void onJumpClicked() {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onJumpClicked. 点击跳过");

                        onSkip();
                    }

                    @Override
                    public void onSplashAdClick() {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onSplashAdClick. 点击广告");

                        onClick(null);
                    }

                    @Override
                    public void onSplashAdDismiss() {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onSplashAdDismiss. 展示时间到（点击广告后也会触发）");

                        // Maps to onTimeOver only; a skip arrives separately through
                        // onJumpClicked.
                        onTimeOver();
                    }

                    @Override
                    public void onSplashAdFailed(String reason) {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onSplashAdFailed. 广告请求失败. reason:" + reason);

                        // Reaper failures carry no numeric code, so -1 is passed with the SDK's
                        // reason text.
                        onError(-1, reason);
                    }

                    @Override
                    public void onSplashAdPresent() {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onSplashAdPresent. 广告成功展示（其实是加载成功）");

                        // Needed because the layout was created invisible; the badge then shows
                        // this source's numeric ad type.
                        splashAdLayout.setVisibility(View.VISIBLE);
                        splashAdLayout.setAdType(getAdType());

                        onFill();
                    }

                    @Override
                    public void onSplashAdShow() {
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onSplashAdShow. 广告在界面曝光（显示成功）");

                        onShow();
                    }

                    @Override
                    public void onAdInfo(JSONObject jsonObject) {
                        // Ad info is only logged and not passed on.
                        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ReaperSplashAdManager.onAdInfo. adInfo: " + jsonObject);
                    }
                });
    }

    /**
     * Nothing is released here because this class keeps no reference to the Reaper load.
     */
    @Override
    public void destroy() {

    }
}
