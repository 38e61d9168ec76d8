// Stand-in for the Reaper ad network's listener holder (com.fighter.loader.listener): passes the
// callbacks on until released.
package com.fighter.loader.listener;

import java.util.List;

public class InteractionExpressAdListenerImpl implements InteractionExpressAdListener {
    private InteractionExpressAdListener listener;

    public InteractionExpressAdListenerImpl(InteractionExpressAdListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onRenderSuccess(InteractionExpressAdCallBack ad) {
        if (listener != null) listener.onRenderSuccess(ad);
    }

    @Override
    public void onRenderFail(InteractionExpressAdCallBack ad, String msg, int code) {
        if (listener != null) listener.onRenderFail(ad, msg, code);
    }

    @Override
    public void onAdShow(InteractionExpressAdCallBack ad) {
        if (listener != null) listener.onAdShow(ad);
    }

    @Override
    public void onAdClicked(InteractionExpressAdCallBack ad) {
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(InteractionExpressAdCallBack ad) {
        if (listener != null) listener.onAdClosed(ad);
    }

    @Override
    public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads) {
        if (listener != null) listener.onInteractionExpressAdLoaded(ads);
    }

    @Override
    public void onFailed(String requestId, String errMsg) {
        if (listener != null) listener.onFailed(requestId, errMsg);
    }
}
