package com.qihoo.sdk.qhadsdk.reward.entity;

import java.io.Serializable;

/**
 * The server's count of reward videos the user has watched (/ac/adPrize/queryWatchRecord),
 * parsed by Gson.
 */
public class QHRewardCountEntity implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }
}
