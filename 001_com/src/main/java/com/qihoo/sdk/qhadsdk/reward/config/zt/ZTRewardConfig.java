/*
 * An SDK config that also serves as QHRewardCoreDataInterface with fixed answers: reward always
 * available, an empty app id and debug off. Because of that, initRewardVideoSdk never logs its
 * availability warning for it.
 */
package com.qihoo.sdk.qhadsdk.reward.config.zt;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardCoreDataInterface;

public class ZTRewardConfig extends QHAdConfig implements QHRewardCoreDataInterface {

    public static final int REWARD_SCENE=2;
    public static final int REWARD_SUB_SCENE=1;

    public ZTRewardConfig(Builder builder) {
        super(builder);
    }

    @Override
    public boolean isRewardAvailable() {
        return true;
    }

    @Override
    public String getRewardAppId() {
        return "";
    }

    @Override
    public boolean isRewardDebug() {
        return false;
    }
}
