/*
 * Singleton entry point for reward video ads. getRewardConfig picks a source for the reward
 * config: the local cache while it is fresh, otherwise a network fetch. It then passes the chosen
 * config entity and the caller's listener to a new RewardDataSource for the watch-record query. A
 * network fetch whose entity passes isZTRewardAvailable also sets rewardAdManager.
 * initRewardVideoSdk, loadRewardVideoAd, showRewardAd and getAdSource delegate to that manager and
 * do nothing useful without it. So getRewardConfig must run, after the SDK reports isInit, before
 * the other calls. onDestroy releases the manager and the recorded queries.
 */
package com.qihoo.sdk.qhadsdk.reward;

import android.app.Activity;
import android.app.Application;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.QHRewardInterface;
import com.qihoo.sdk.qhadsdk.model.AdConfig;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardConfigListener;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardCoreDataInterface;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;
import com.qihoo.sdk.qhadsdk.reward.listener.QHRewardListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.RewardSdkBase;
import unnamed.RewardDataSource;
import unnamed.AdLogger;
import unnamed.AdModelCache;
import unnamed.AdDataSource;
import unnamed.RewardConfigStore;
import unnamed.AdConfigManager;
import unnamed.CacheTimeStore;
import unnamed.RewardAdManagerProvider;
import unnamed.AdConfigManager2;
import unnamed.ResultCallback;

public class QHRewardManager implements QHRewardInterface {

    /**
     * Stays null until a network fetch returns an entity that passes isZTRewardAvailable; a cache
     * hit never sets it.
     */
    private RewardSdkBase rewardAdManager;
    /**
     * One entry is added per getWatchRecord call, pairing the data source with its listener so
     * onDestroy can release the source later.
     */
    private final Map<RewardDataSource, QHRewardConfigListener> mQueryRecordMap = new HashMap<>();

    private QHRewardManager() {
    }

    /**
     * Lazy holder idiom: INSTANCE is built when QHRewardVideoAdHolder is first initialized, on the
     * first call here. JVM class initialization makes that happen once, even across threads.
     */
    public static QHRewardManager getInstance() {
        return QHRewardManager.QHRewardVideoAdHolder.INSTANCE;
    }

    public static class QHRewardVideoAdHolder {
        private static final QHRewardManager INSTANCE = new QHRewardManager();

        private QHRewardVideoAdHolder() {
        }
    }

    //判断是从网络还是从本地获取激励信息
    private AdDataSource getRewardDataSource(QHCommonAdParam qhAdParams) {
        // Only the "video" position type has a reward source. For any other type null is returned,
        // getRewardConfig then matches neither branch, and no listener method is called.
        if (!"video".equals(qhAdParams.getPositionType())) {
            return null;
        }
        String qid = QHAdSdk.qHAdConfig.getQid();
        // The cache is keyed by the qid from the global SDK config, so a different qid misses and
        // goes to the network.
        QHRewardConfigEntity entity = RewardConfigStore.getRewardConfig(qid);
        //本地缓存为空，从网络获取
        if (entity == null) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getRewardDataSource cache is empty");
            return AdConfigManager.getInstance();
        }
        //本地缓存不为空，但过期了，则也从网络请求一次
        AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
        if (adConfig != null && adConfig.getConfigBean() != null) {
            // The cached entity is written back into the shared AdConfig so later readers of
            // AdConfigManager2 see it as the video entity.
            adConfig.getConfigBean().setVideoEntity(entity);
            AdConfigManager2.getInstance().setAdConfig(adConfig);
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getRewardDataSource cache:" + entity);
            // The last cache time is stored under the same position id that getRewardConfig builds
            // its param with.
            long startExpTime = CacheTimeStore.getLastCacheTime("102001");
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getRewardDataSource the last cache start time: " + startExpTime);
            long currentTime = System.currentTimeMillis();
            // Elapsed milliseconds are cut to whole seconds and compared with expire, so expire is
            // treated as seconds. E.g. expire 3600 and a cache written 1,800,000 ms ago gives 1800
            // < 3600, so the cache is used; 3,600,000 ms gives 3600, not less, so the network is
            // used. Math.abs stops a start time later than now from counting as negative.
            boolean isCacheValid = Math.abs(currentTime - startExpTime) / 1000 < entity.getExpire();
            return isCacheValid ? AdModelCache.getInstance() : AdConfigManager.getInstance();
        }
        //本地缓存不为空，但adConfig为空，从网络重新获取
        return AdConfigManager.getInstance();
    }

    private void getWatchRecord(QHRewardConfigListener rewardConfigListener, QHRewardConfigEntity entity) {
        // A new RewardDataSource is made per call and gets the entity and listener.
        RewardDataSource dataSource = new RewardDataSource();
        dataSource.getWatchRecord(rewardConfigListener, entity);
        mQueryRecordMap.put(dataSource, rewardConfigListener);
    }

    private void initRewardAdManager(QHRewardConfigEntity configEntity) {
        // A manager is fetched only when the entity passes isZTRewardAvailable; otherwise any
        // earlier manager is kept, not cleared.
        if (configEntity.isZTRewardAvailable()) {
            rewardAdManager = RewardAdManagerProvider.getRewardAdManager();
        }
    }

    @Override
    public String getAdSource() {
        // Falls back to an empty string when no manager has been set.
        return rewardAdManager != null ? rewardAdManager.getSdkTag() : "";
    }

    @Override
    public void getRewardConfig(final QHRewardConfigListener listener) {
        // Without SDK init the listener gets onRewardConfigFailed and nothing is fetched.
        if (!QHAdSdk.isInit()) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHAdSdk not initialized");
            if (listener != null) {
                listener.onRewardConfigFailed("QHAdSdk not initialized");
            }
            return;
        }
        QHCommonAdParam qhCommonAdParams = QHCommonAdParam.createRewardVideoAdParamBuilder("102001").build();
        AdDataSource dataSource = getRewardDataSource(qhCommonAdParams);
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getRewardConfig dataSource=" + dataSource);
        // AdModelCache means the cache was still valid; AdConfigManager means a network fetch is
        // needed.
        if (dataSource instanceof AdModelCache) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "dataSource local");
            AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
            // With a null listener the local path does nothing, not even the watch-record query.
            if (listener != null) {
                if (adConfig != null) {
                    // The local path reuses the video entity that getRewardDataSource just stored
                    // in AdConfigManager2.
                    getWatchRecord(listener, adConfig.getConfigBean().getVideoEntity());
                } else {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data cache empty");
                    listener.onRewardConfigEmpty();
                }
            }
        } else if (dataSource instanceof AdConfigManager) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "dataSource net");
            ((AdConfigManager) dataSource).fetchConfig(new ResultCallback<AdConfig>() {

                @Override
                public void onSuccess(AdConfig adConfig) {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data net successful");
                    // Both steps below run only when a listener was passed, so a null listener
                    // leaves rewardAdManager unset even on a successful fetch.
                    if (listener != null) {
                        // All three levels must be non-null; a config without a video entity is
                        // reported as empty, not as failed.
                        if (adConfig != null && adConfig.getConfigBean() != null && adConfig.getConfigBean().getVideoEntity() != null) {
                            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data net videoEntity=" + adConfig.getConfigBean().getVideoEntity());
                            // This network path is the only place the reward ad manager is set,
                            // and it uses the same fresh entity as the watch-record query.
                            initRewardAdManager(adConfig.getConfigBean().getVideoEntity());
                            getWatchRecord(listener, adConfig.getConfigBean().getVideoEntity());
                        } else {
                            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data net empty");
                            listener.onRewardConfigEmpty();
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data net failed:" + msg);
                    if (listener != null) {
                        listener.onRewardConfigFailed(msg);
                    }
                }

                @Override
                public void onEmpty() {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "data net onEmpty");
                    if (listener != null) {
                        listener.onRewardConfigEmpty();
                    }
                }
            });
        }
    }

    @Override
    public void initRewardVideoSdk(Application application, QHRewardCoreDataInterface coreDataInterface) {
        if (!QHAdSdk.isInit()) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHAdSdk not initialized");
            return;
        }
        // A false isRewardAvailable is only logged; init still goes ahead if a manager exists.
        if (!coreDataInterface.isRewardAvailable()) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "no reward video AD config information");
        }
        // rewardAdManager must already be set by a successful network getRewardConfig, or init is
        // skipped with only a log.
        if (rewardAdManager == null) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "reward sdk init failed");
            return;
        }
        rewardAdManager.init(application, coreDataInterface);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, String positionId, QHRewardListener listener) {
        if (!QHAdSdk.isInit()) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHAdSdk not initialized");
            if (listener != null) {
                // -1001 is the code this class reports for a load attempted before SDK init.
                listener.onAdFailed(-1001, "QHAdSdk not initialized");
            }
            return;
        }
        // A null listener is only logged; the load still goes to the manager with it.
        if (listener == null) {
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "reward video callback is null");
        }
        // Without a manager the load is dropped and the listener gets no callback.
        if (rewardAdManager != null) {
            rewardAdManager.loadRewardData(activity, positionId, listener);
        }
    }

    @Override
    public void showRewardAd(QHRewardListener listener) {
        if (rewardAdManager != null) {
            // Only the manager's listener is replaced here; with no manager the call does nothing.
            rewardAdManager.setListener(listener);
        }
    }

    @Override
    public void onDestroy() {
        if (rewardAdManager != null) {
            rewardAdManager.onDestroy();
        }
        //清理配置记录列表
        Iterator<Map.Entry<RewardDataSource, QHRewardConfigListener>> iterator = mQueryRecordMap.entrySet().iterator();
        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // map. getWatchRecord is only reached with a non-null listener, so every entry passes the
        // check and each source is destroyed and removed.
        while (iterator.hasNext()) {
            Map.Entry<RewardDataSource, QHRewardConfigListener> entry = iterator.next();
            QHRewardConfigListener configListener = entry.getValue();
            if (configListener != null) {
                RewardDataSource dataSource = entry.getKey();
                dataSource.onDestroy();
                iterator.remove();
            }
        }
    }
}
