/*
 * Shows an interstitial through the Reaper SDK's interaction express loader and relays its events
 * to the BaseInterstitialAdManager hooks. show runs the base show, builds a listener wrapper kept
 * in a field, calls onRequest and then starts the load for the config's reaper position id. A
 * loaded list triggers onFill and rendering of its first entry, and a successful render shows it
 * on the activity unless that activity is finishing. Show, click and close events map to onShow,
 * onClick(null) and onClose; destroy releases the wrapper after the base destroy.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;

import com.fighter.loader.ReaperAdSDK;
import com.fighter.loader.adspace.ReaperAdSpace;
import com.fighter.loader.listener.InteractionExpressAdCallBack;
import com.fighter.loader.listener.InteractionExpressAdListener;
import com.fighter.loader.listener.InteractionExpressAdListenerImpl;
import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

import unnamed.AdLogger;

public class ReaperInterstitialAdManager extends BaseInterstitialAdManager {

    private static final String TAG = "ReaperInterstitialAdManager";
    /**
     * Kept so destroy can release it; each show replaces it with a new wrapper.
     */
    private InteractionExpressAdListenerImpl interactionExpressAdListenerImpl;

    @Override
    public void destroy() {
        super.destroy();
        if (interactionExpressAdListenerImpl != null) {
            interactionExpressAdListenerImpl.release();
            interactionExpressAdListenerImpl = null;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_REAPER.getValue();
    }

    @Override
    public void show(Activity activity, QHInterstitialAdConfig adConfig,
                     QHInterstitialAd.InterstitialAdCallback interstitialAdCallback,
                     AdModel adModel) {
        super.show(activity, adConfig, interstitialAdCallback, adModel);
        interactionExpressAdListenerImpl = new InteractionExpressAdListenerImpl(new InteractionExpressAdListener() {
            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onRenderSuccess");
                // On a finishing activity the rendered ad is simply not shown and no error
                // callback fires.
                if (interactionExpressAdCallBack != null && !activity.isFinishing()) {
                    interactionExpressAdCallBack.showInteractionExpressAd(activity);
                }
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack interactionExpressAdCallBack, String msg, int code) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onRenderFail");
                String errorReason = "onError(), onRenderFail, errCode: " + code + ", errMsg: " + msg;
                // Render and load failures both use code 7001; the SDK's own code and message
                // survive only in the reason text.
                onError(7001, errorReason);
                interactionExpressAdCallBack.destroy();
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdShow");
                onShow();
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdClicked");
                onClick(null);
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack interactionExpressAdCallBack) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onAdClosed");
                onClose();
            }

            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> interactionExpressAdCallBacks) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onInteractionExpressAdLoaded");
                // onFill runs before the destroyed check, so it is called even for a result that
                // is then rejected with -2.
                onFill();
                // isDestroyed comes from the base class; if destroy ran while the load was
                // pending, the result becomes error -2 instead of being rendered.
                if (isDestroyed) {
                    onError(-2, "广告已销毁，不再展示广告");
                    return;
                }
                // An empty result ends the request silently; no further callback fires.
                if (interactionExpressAdCallBacks == null || interactionExpressAdCallBacks.isEmpty()) {
                    return;
                }
                // Only the first ad is rendered; it is displayed later, from onRenderSuccess.
                InteractionExpressAdCallBack interactionExpressAdCallBack = interactionExpressAdCallBacks.get(0);
                interactionExpressAdCallBack.render();
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".onFailed");
                String errorReason = "onError(), requestId: " + requestId + ", errMsg: " + errMsg;
                onError(7001, errorReason);
            }
        });
        // Called once the listener wrapper exists and before the load starts.
        onRequest();
        ReaperAdSpace adSpace = new ReaperAdSpace(adConfig.getReaperPositionId());
        ReaperAdSDK.getLoadManager().loadInteractionAd(adSpace, activity, interactionExpressAdListenerImpl);
    }

    @Override
    public String getAdSource() {
        return "source_reaper";
    }
}
