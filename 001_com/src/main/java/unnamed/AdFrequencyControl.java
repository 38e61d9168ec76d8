package unnamed;

import com.qihoo.sdk.qhadsdk.model.AdConfig;

/**
 * Spacing of business splash ads per position: the last show time is kept with the other splash
 * show records, and the gap is the business frequency of the ad config, in seconds.
 */
public class AdFrequencyControl {
    private static final AdFrequencyControl INSTANCE = new AdFrequencyControl();

    public static AdFrequencyControl getInstance() {
        return INSTANCE;
    }

    public boolean isIntervalReached(int positionId) {
        AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
        int gap = adConfig == null ? 0 : adConfig.getBusinessConfig().getFrequency();
        long lastShowTime = SplashShowStore.getShowTime(String.valueOf(positionId), "business");
        return Math.abs(System.currentTimeMillis() - lastShowTime) / 1000 >= gap;
    }

    public static void recordShow(String strategyType, int positionId) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "AdFrequencyControl.recordShow " + strategyType + " " + positionId);
        SplashShowStore.recordShowTime(String.valueOf(positionId), "business");
    }
}
