/*
 * Saves and loads a reward video config per appId as JSON, under "key_reward_video_json_<appId>"
 * in the "qhad_cache_data_config" preferences, via JsonUtils.
 */
package unnamed;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;

public class RewardConfigStore {

    public static QHRewardConfigEntity getRewardConfig(String appId) {
        String rewardJsonStr = SharedPrefs.getString(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_reward_video_json_" + appId, "");
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "getRewardVideoJson:" + rewardJsonStr);
        return JsonUtils.fromJson(rewardJsonStr, QHRewardConfigEntity.class);
    }

    public static void saveRewardConfig(String appId, QHRewardConfigEntity entity) {
        // The entity must be non-null, since its toString is called for the log before anything is
        // written.
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "saveRewardVideoJson:" + entity.toString());
        String configJson = JsonUtils.toJson(entity);
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_reward_video_json_" + appId, configJson);
    }
}
