/*
 * Result callback for a reward config request: entity on success, message on failure, or an empty
 * notice.
 */
package com.qihoo.sdk.qhadsdk.reward.config;

import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;

/**
 * 获取配置信息回调
 */
public interface QHRewardConfigListener {
    void onRewardConfigSuccess(QHRewardConfigEntity entity);
    void onRewardConfigFailed(String msg);
    void onRewardConfigEmpty();
}
