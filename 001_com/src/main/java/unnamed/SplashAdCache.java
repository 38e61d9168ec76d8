/*
 * Caches splash ad data per unitId in the "qhad_cache_data" preferences and reports whether the
 * data changed.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

public class SplashAdCache {
    public static boolean saveAdData(String unitId, String adData) {
        try {
            // The cache time is refreshed before the comparison, so it moves on every call, even
            // when the data is unchanged.
            saveCacheTime(unitId);

            String oldAdData = getAdData(unitId);
            // Compares MD5 digests of the new and stored data. Stored data defaults to "", so the
            // first non-empty save returns true. An identical save returns false without writing.
            if (!TextUtils.equals(CryptoUtil.md5(adData), CryptoUtil.md5(oldAdData))) {
                SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data", buildKey("key_ad_data", unitId), adData);
                return true;
            }
        } catch (Exception e) {
            AdLogger.logError(AdLogger.LogTags.splashTag, "saveSplashAdData exception=" + e.getLocalizedMessage());
        }
        return false;
    }

    public static void saveCacheTime(String unitId) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data", buildKey("key_cache_time", unitId), System.currentTimeMillis());
    }

    public static String getAdData(String unitId) {
        return SharedPrefs.getString(QHAdSdk.contextOfAdSdk, "qhad_cache_data", buildKey("key_ad_data", unitId), "");
    }

    public static String buildKey(String key, String unitId) {
        return key + "_" + unitId;
    }
}
