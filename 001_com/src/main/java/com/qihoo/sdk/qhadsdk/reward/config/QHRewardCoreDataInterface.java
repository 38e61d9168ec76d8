/*
 * Supplies the reward SDK settings given to initRewardVideoSdk: availability, app id and debug
 * flag.
 */
package com.qihoo.sdk.qhadsdk.reward.config;

public interface QHRewardCoreDataInterface {
    boolean isRewardAvailable();

    String getRewardAppId();

    boolean isRewardDebug();
}
