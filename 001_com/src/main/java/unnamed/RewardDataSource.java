/*
 * Fetches the user's reward watch count, stores it on the reward config entity, and hands the
 * entity to a listener on the main thread. If the entity is available, a GET with the common
 * params plus qid is sent. Every outcome ends in onWatchRecordLoaded, with count 0 on any failure.
 * That method saves the entity and a cache time, then postConfig queues notifyConfig on the main
 * looper, which reports success or empty according to entity.isAvailable().
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardConfigListener;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardCountEntity;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;

public class RewardDataSource {

    /**
     * Recreated on every getWatchRecord call, so onDestroy only clears callbacks queued on the
     * latest handler.
     */
    public MainThreadHandler handler;
    /**
     * Held weakly, so a pending callback doesn't keep the listener alive; if the listener has been
     * collected, notifyConfig does nothing. The reference is replaced on each call, so an earlier
     * request still in flight reports to the newest listener.
     */
    public WeakReference<QHRewardConfigListener> listenerRef;

    public void getWatchRecord(final QHRewardConfigListener configListener, final QHRewardConfigEntity entity) {
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getWatchRecord:" + Thread.currentThread().getName());
        handler = new MainThreadHandler();
        listenerRef = new WeakReference<>(configListener);
        // An unavailable entity skips the query and the save and goes straight to the listener,
        // which receives onRewardConfigEmpty.
        if (!entity.isAvailable()) {
            postConfig(entity);
            return;
        }
        AdConfigManager manager = AdConfigManager.getInstance();
        ApiRequest requester = manager.getRequester();
        Map<String, String> map = manager.buildCommonParams();
        map.put("qid", QHAdSdk.qHAdConfig.getQid());
        requester.get("/ac/adPrize/queryWatchRecord", "method_get", map,
            new HttpCallback2<String>() {
                @Override
                public void onSuccess(Call call, String output) {
                    int count = 0;
                    try {
                        QHRewardCountEntity data = JsonUtils.fromJson(output, QHRewardCountEntity.class);
                        count = data.getCount();
                    } catch (Exception e) {
                        AdLogger.logError("QHRewardQueryRecordRepository", "getWatchRecord onResponse: catch" + e.getLocalizedMessage());
                    } finally {
                        onWatchRecordLoaded(entity, count);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getWatchRecord Exception_onFailure:" + e.getLocalizedMessage());
                    onWatchRecordLoaded(entity, 0);
                }

                @Override
                public void onFail(Call call, String message) {
                    AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getWatchRecord server_onFailure:" + message);
                    onWatchRecordLoaded(entity, 0);
                }
            });
    }

    /**
     * Runs on the thread the HTTP callback uses; only the listener call moves to the main thread.
     * The save and the cache-time write happen even when the count fell back to 0 after a failure.
     */
    public final void onWatchRecordLoaded(QHRewardConfigEntity entity, int count) {
        entity.setWatchRecord(count);
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "onGetWatchRecord:" + entity);
        RewardConfigStore.saveRewardConfig(QHAdSdk.qHAdConfig.getQid(), entity);
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "save the reward cache start time");
        CacheTimeStore.saveLastCacheTime("102001");
        postConfig(entity);
    }


    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them. handleMessage adds nothing to the base behaviour.
     */
    public static class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Creates the handler here if getWatchRecord has not. post returns false when the looper is
     * quitting, and that result is only logged.
     */
    public final void postConfig(final QHRewardConfigEntity entity) {
        if (handler == null) {
            handler = new MainThreadHandler();
        }
        boolean post = handler.post(() -> notifyConfig(entity));
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "handler post rewardConfig result:" + post);
    }

    /**
     * Reads the listener when the runnable runs, not when it was posted.
     */
    private void notifyConfig(final QHRewardConfigEntity entity) {
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "postWatchRecord:" + Thread.currentThread().getName());
        QHRewardConfigListener ref = listenerRef.get();
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "postWatchRecord configListener: " + ref);
        if (ref != null) {
            if (entity.isAvailable()) {
                AdLogger.logInfo(AdLogger.LogTags.rewardTag, "postWatchRecord onRewardConfigSuccess： " + entity);
                ref.onRewardConfigSuccess(entity);
            } else {
                AdLogger.logInfo(AdLogger.LogTags.rewardTag, "postWatchRecord onRewardConfigEmpty： " + entity);
                ref.onRewardConfigEmpty();
            }
        }

    }

    /**
     * Removes every pending callback on the current handler, so a notification not yet delivered
     * is dropped, while the entity already saved stays stored.
     */
    public void onDestroy() {
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHRewardDataSource onDestroy handler: " + handler);
        handler.removeCallbacksAndMessages(null);
    }

}
