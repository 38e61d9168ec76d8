/*
 * Shows an interstitial through the UBiX SDK. show runs the base show, sizes the ad from the
 * screen width, creates a UMNInterstitalAd with a listener, calls onRequest and then loadAd. On
 * load success it calls onFill and shows the ad on the activity unless base-class flags report a
 * timeout, an earlier return or destruction. Exposure, click and dismiss map to onShow,
 * onClick(null) and onClose; both SDK error callbacks report code 7001 with the SDK's codes folded
 * into the reason. destroy destroys the SDK ad after the base destroy.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.ubixnow.adtype.interstital.api.UMNInterstitalAd;
import com.ubixnow.adtype.interstital.api.UMNInterstitalListener;
import com.ubixnow.adtype.interstital.api.UMNInterstitalParams;
import com.ubixnow.core.api.UMNError;
import com.ubixnow.core.bean.UMNAdInfo;

import unnamed.AdLogger;
import unnamed.ScreenUtils;

/**
 * ubix插屏广告展示逻辑类
 */
public class UbixInterstitialAdManager extends BaseInterstitialAdManager {

    private static final String TAG = "UbixInterstitialAdManager";
    /**
     * Created in show and destroyed in destroy; the load-success handler reads this field to show
     * the ad.
     */
    private UMNInterstitalAd interstitialAd;

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_UBIX.getValue();
    }

    @Override
    public void show(final Activity activity, final QHInterstitialAdConfig adConfig,
                     final QHInterstitialAd.InterstitialAdCallback interstitialAdCallback,
                     AdModel adModel) {
        super.show(activity, adConfig, interstitialAdCallback, adModel);
        String pos_id = adConfig.getUbixPositionId();
        // Screen width in dp minus a 50 dp margin; e.g. 360 dp gives 310 for width and 465 for
        // height. The width setter receives the first value and the height setter the second.
        int widthDp = ScreenUtils.pxToDp(ScreenUtils.getScreenWidth()) - 50;
        int heightDp = widthDp * 3 / 2;
        UMNInterstitalParams params = new UMNInterstitalParams
                .Builder()
                .setSlotId(pos_id)
                .setInterstitalHeight(heightDp)
                .setInterstitalWidth(widthDp)
                .build();
        interstitialAd = new UMNInterstitalAd(activity, params, new UMNInterstitalListener() {

            @Override
            public void showError(UMNError umnError) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".showError");
                String errorReason = "onError(), " + umnError.code
                        + ":" + umnError.msg
                        + "; platformCode:" + umnError.platFormCode
                        + "; platFormMsg:" + umnError.platFormMsg;
                // Qualified with the outer class because the listener declares its own
                // onError(UMNError), which would otherwise shadow the manager's onError(int,
                // String).
                UbixInterstitialAdManager.this.onError(7001, errorReason);
            }

            @Override
            public void onAdLoadSuccess(UMNAdInfo umnAdInfo) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdLoadSuccess");
                onFill();
                // isTimeOut and isReturn are base-class flags; a load that completes after a
                // timeout or after the request has already returned is dropped silently, before
                // the destroyed check.
                if (isTimeOut || isReturn) {
                    AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".忽略，已超时或已显示");
                    return;
                }
                if (isDestroyed) {
                    UbixInterstitialAdManager.this.onError(-2, "广告已销毁，不再展示广告");
                    return;
                }
                // On a finishing activity the ad is not shown and no callback fires.
                if (interstitialAd != null && !activity.isFinishing()) {
                    interstitialAd.show(activity);
                }
            }

            @Override
            public void onAdExposure() {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdExposure");
                onShow();
            }

            @Override
            public void onAdClicked() {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdClicked");
                onClick(null);
            }

            @Override
            public void onAdDismiss() {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdDismiss");
                onClose();
            }

            @Override
            public void onError(UMNError umnError) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onError");
                String errorReason = "onError(), " + umnError.code
                        + ":" + umnError.msg
                        + "; platformCode:" + umnError.platFormCode
                        + "; platFormMsg:" + umnError.platFormMsg;
                UbixInterstitialAdManager.this.onError(7001, errorReason);
            }
        });
        onRequest();
        // Called after onRequest; the ad is displayed later, from onAdLoadSuccess.
        interstitialAd.loadAd();
    }

    @Override
    public String getAdSource() {
        return "source_ubix";
    }
}
