/*
 * Logs a destroy message for the reward data source under the reward tag.
 */
package unnamed;

public class RewardDataSource2 {
    public void destroy() {
        AdLogger.logInfo(AdLogger.LogTags.rewardTag, "QHRewardDataSource onDestroy handler: " + null);
        throw null;
    }
}
