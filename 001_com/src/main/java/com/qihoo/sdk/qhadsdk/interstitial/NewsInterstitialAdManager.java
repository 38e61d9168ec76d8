/*
 * Loads and shows an interstitial through the ZtInterstitialAd SDK, always under scene 3 and
 * sub-scene 1. show stores the request state, builds a load listener, arms the timeout and starts
 * the load. The first load result either reports an error, or reports a fill and, if the activity
 * and the manager are still usable, asks the SDK to show. Show events from the SDK are forwarded
 * to the base class hooks. destroy cancels the timeout, drops the listeners and clears the SDK
 * cache for the same scene pair.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;

import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.base.l.ZtIntersAdLoadListenerAdapter;
import com.qihoo.news.zt.base.l.ZtIntersAdShowListenerAdapter;
import com.qihoo.news.zt.base.m.ZtAdDataModel;
import com.qihoo.news.zt.sdk.ZtInterstitialAd;
import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import unnamed.AdLogger;

public class NewsInterstitialAdManager extends BaseInterstitialAdManager {
    private static final String TAG = "NewsInterstitialAdManager";
    /**
     * Passed with AD_SUB_SCENE to every load, show and cache removal in this class, so all of them
     * use the same scene pair.
     */
    private final int AD_SCENE = 3;
    private final int AD_SUB_SCENE = 1;
    private ZtIntersAdShowListenerAdapter showListener;
    private ZtIntersAdLoadListenerAdapter loadListener;
    /**
     * Set by the first load result that is acted on and never cleared in this class, not even by
     * onStart, so one instance acts on at most one load result in its lifetime.
     */
    private boolean isHasLoadResult = false;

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

    private void showAd() {
        showListener = new ZtIntersAdShowListenerAdapter() {
            @Override
            public void onIntersAdShow(ZtAdDataModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdShow");
                NewsInterstitialAdManager.this.onShow();
            }

            @Override
            public void onIntersAdShowError(ZtError error) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdShowError");
                // Left empty when the SDK passes no error, so the callback then gets only the
                // fixed prefix.
                String msg = "";
                if (error != null) {
                    msg = "errCode: " + error.getErrorCode() + ", errMsg: " + error.getErrorMsg();
                }
                // Shares code 7001 with the base timeout and with load errors.
                NewsInterstitialAdManager.this.onError(7001, msg);
            }

            @Override
            public void onIntersAdClick(ZtAdDataModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdClick");
                // This SDK listener offers no jump data, so the click is reported with a null
                // jumpInfo.
                NewsInterstitialAdManager.this.onClick(null);
            }

            @Override
            public void onIntersAdClose(ZtAdDataModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdClose");
                NewsInterstitialAdManager.this.onClose();
            }


            @Override
            public void onIntersAdPlayFinish(ZtAdDataModel model) {
                // Only logged; no base hook is called when play finishes.
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdPlayFinish");
            }
        };

        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.show");
        ZtInterstitialAd.with(AD_SCENE, AD_SUB_SCENE).show(showListener);
    }

    public void destroy() {
        super.destroy();
        if (loadListener != null) {
            loadListener = null;
        }
        if (showListener != null) {
            showListener = null;
        }
        // Clears cached ads for the scene pair used by load and show, then calls release.
        ZtInterstitialAd.removeCache(AD_SCENE, AD_SUB_SCENE);
        ZtInterstitialAd.release();
    }

    public void show(Activity activity, QHInterstitialAdConfig config, final QHInterstitialAd.InterstitialAdCallback callback, AdModel inAdModel) {
        super.show(activity, config, callback, inAdModel);
        // A new listener is created on each show call and captures that call's activity, so the
        // activity checks run against the one passed in.
        loadListener = new ZtIntersAdLoadListenerAdapter() {
            @Override
            public void onIntersAdLoad() {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdLoad");
                // Checked before isHasLoadResult, so a load that arrives after a timeout or show
                // is dropped without marking a result, and a later load callback is still
                // examined.
                if (isTimeOut || isReturn) {
                    AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.忽略，已超时或已显示");
                } else {
                    if (isHasLoadResult) {
                        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.忽略，重复回调");
                    } else {
                        isHasLoadResult = true;
                        // Reported before the activity check, so a closed activity gives onLoad
                        // followed by onError; onFill does not set isReturn, so that error still
                        // reaches the callback.
                        NewsInterstitialAdManager.this.onFill();
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            NewsInterstitialAdManager.this.onError(-2, "广告Activity已关闭，无法展示广告");
                        } else {
                            if (isDestroyed) {
                                NewsInterstitialAdManager.this.onError(-2, "广告已销毁，不再展示广告");
                                // This return exits only this callback; the load has already been
                                // reported as filled.
                                return;
                            }
                            NewsInterstitialAdManager.this.showAd();
                        }
                    }
                }
            }

            @Override
            public void onIntersAdLoadError(ZtError error) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.onIntersAdLoadError");
                // Unlike the success path, it does not test isTimeOut or isReturn itself; base
                // onError drops the error when the cycle has already timed out or ended.
                if (isHasLoadResult) {
                    AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.重复回调");
                } else {
                    isHasLoadResult = true;
                    String msg = "";
                    if (error != null) {
                        msg = "errCode: " + error.getErrorCode() + ", errMsg: " + error.getErrorMsg();
                    }
                    NewsInterstitialAdManager.this.onError(7001, msg);
                }
            }
        };

        // Armed before the load starts, so the timeout also covers an SDK that never calls back.
        onRequest();
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "NewsInterstitialAdManager.load");
        ZtInterstitialAd.with(AD_SCENE, AD_SUB_SCENE).load(loadListener);
    }
}
