/*
 * Keeps one process-wide holder for the parsed ad configuration, created lazily with
 * double-checked locking on the class. loadConfig reads cached JSON, parses it into an AdConfig
 * and stores it in the volatile field that getAdConfig returns. Null or empty JSON leaves the
 * previous value in place.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.model.AdConfig;

/**
 * 广告配置
 *
 */
public class AdConfigManager2 {

    public volatile AdConfig adConfig;
    public static volatile AdConfigManager2 instance = null;
    public static AdConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager2.class) {
                if (instance == null) {
                    instance = new AdConfigManager2();
                }
            }
        }
        return instance;
    }
    public void loadConfig() {
        String json = "";
        try {
            json = AdConfigCache.getConfigJson();
            if (json == null || TextUtils.isEmpty(json)) {
                return;
            }
            AdConfig adConfig = JsonUtils.fromJson(json, AdConfig.class);
            setAdConfig(adConfig);
        } catch (Exception e) {
            AdLogger.isDebugEnabled();
            // Reports the error with the raw JSON, which is still empty if reading the cache
            // itself threw; the check after it throws in debug builds.
            StatReporter.reportCrash(AdConfigManager2.class.getSimpleName() + "-loadConfig", e + ";原数据：" + json, "DATD_ERROR");
            Asserts.check(false, "QHAdNativeIml:trycatch" + e);
        }
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }
}
