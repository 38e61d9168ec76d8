/*
 * Declares what a reward-video ad provider implements: naming its ad source, initializing with the
 * application and core data, fetching reward configuration through a listener, loading an ad for a
 * position ID in an activity, showing it with playback callbacks, and releasing resources in
 * onDestroy.
 */
package com.qihoo.sdk.qhadsdk;

import android.app.Activity;
import android.app.Application;

import com.qihoo.sdk.qhadsdk.reward.config.QHRewardConfigListener;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardCoreDataInterface;
import com.qihoo.sdk.qhadsdk.reward.listener.QHRewardListener;

/**
 * 激励视频广告接口
 **/
public interface QHRewardInterface {

    String getAdSource();

    void initRewardVideoSdk(Application application, QHRewardCoreDataInterface qhRewardCoreDataInterface);

    void getRewardConfig(QHRewardConfigListener listener);

    /**
     * 加载广告
     *
     * @param activity 当前界面的 activity
     * @param posId    广告位id
     * @param listener listener
     */
    void loadRewardVideoAd(Activity activity, String posId, QHRewardListener listener);

    /**
     * 展示广告视频
     * @param listener 通过设置回调方法，获取视频播放情况
     */
    void showRewardAd(QHRewardListener listener);

    void onDestroy();
}
