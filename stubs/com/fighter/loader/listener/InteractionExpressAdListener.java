// Stand-in for the Reaper ad network's interstitial callbacks (com.fighter.loader.listener).
package com.fighter.loader.listener;

import java.util.List;

public interface InteractionExpressAdListener {
    void onRenderSuccess(InteractionExpressAdCallBack ad);

    void onRenderFail(InteractionExpressAdCallBack ad, String msg, int code);

    void onAdShow(InteractionExpressAdCallBack ad);

    void onAdClicked(InteractionExpressAdCallBack ad);

    void onAdClosed(InteractionExpressAdCallBack ad);

    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads);

    void onFailed(String requestId, String errMsg);
}
