/*
 * Base for reward SDK adapters whose reward data has a subclass-defined type T. loadRewardData
 * asks the subclass to create the data and records which Activity it belongs to. onDestroy walks
 * those records; for each entry whose Activity is finishing, it calls release, destroys the
 * matching RewardDataSource2 if there is one, and removes the entry. Subclasses supply init,
 * creation, release, the listener and the tag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.qihoo.sdk.qhadsdk.reward.config.QHRewardCoreDataInterface;
import com.qihoo.sdk.qhadsdk.reward.listener.QHRewardListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class RewardSdkBase<T> {

    /**
     * Keys rely on T's equals and hashCode, so a repeated key replaces its Activity. It is a plain
     * HashMap with no synchronization.
     */
    public final Map<T, Activity> activityMap = new HashMap<>();
    /**
     * Read during onDestroy with the same key as activityMap; a missing entry is skipped.
     */
    public final Map<T, RewardDataSource2> repositoryMap = new HashMap<>();

    public abstract void init(Application application, QHRewardCoreDataInterface config);

    public void loadRewardData(Activity activity, String sid, QHRewardListener listener) {
        final T rewardData = createRewardData(activity, sid, listener);
        activityMap.put(rewardData, activity);
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk loadRewardData rewardData= " + rewardData);
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk loadRewardData activity= " + activity);
    }

    public abstract void release(T rewardData);

    public void onDestroy() {
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk onDestroy: mRewardMap= " + activityMap.size());
        // An explicit iterator lets entries be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<T, Activity>> itr = activityMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<T, Activity> entry = itr.next();
            final Activity a = entry.getValue();
            AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk onDestroy activity: = " + a);
            // Entries whose Activity is null or still running are kept for a later call.
            if (a != null && a.isFinishing()) {
                final T reward = entry.getKey();
                AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk onDestroy rewardData= " + reward);
                release(reward);
                RewardDataSource2 repository = repositoryMap.get(reward);
                AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHBaseRewardSdk onDestroy RecordWatchRepository= " + repository);
                if (repository != null) {
                    repository.destroy();
                }
                itr.remove();
            }
        }
    }

    public abstract T createRewardData(Activity activity, String sid, QHRewardListener listener);

    public abstract void setListener(QHRewardListener listener);

    public abstract String getSdkTag();

}
