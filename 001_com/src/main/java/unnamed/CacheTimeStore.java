/*
 * Records the last cache time per appId as epoch milliseconds in the "qhad_cache_data"
 * preferences, under keys such as "key_last_cache_time_a1". Reads return 0 when nothing was saved.
 */
package unnamed;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

public class CacheTimeStore {

    public static long getLastCacheTime(String appId) {
        return SharedPrefs.getLong(QHAdSdk.contextOfAdSdk, "qhad_cache_data", buildKey("key_last_cache_time", appId), 0L);
    }

    public static String buildKey(String key, String appId) {
        return key + "_" + appId;
    }

    public static void saveLastCacheTime(String appId) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data", buildKey("key_last_cache_time", appId), System.currentTimeMillis());
    }
}
