/*
 * Callbacks across a reward video ad's life: load result, exposure, clicks, errors, close, video
 * completion, reward, and the watch-record outcome.
 */
package com.qihoo.sdk.qhadsdk.reward.listener;

import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardCountEntity;

public interface QHRewardListener {
    void onRewards();

    void onAdLoaded();
    void onAdFailed(int code, String message);
    void onAdExposed();
    void onAdError(int errorCode, String message);
    void onAdClosed();

    void onAdClicked();
    void onReCordWatchSuccessful(QHRewardCountEntity entity);
    void onReCordWatchFailed();
    void onVideoComplete();
}
