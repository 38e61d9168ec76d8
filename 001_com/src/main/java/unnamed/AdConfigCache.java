/*
 * Persists the ad SDK's config JSON and its first-load timestamp through SharedPrefs, in the
 * "qhad_cache_data_config" store under the SDK context. saveConfigJson returns true only when it
 * actually writes, that is, when the MD5 of the trimmed JSON differs from the MD5 of the stored
 * string.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

import org.json.JSONObject;

/**
 * 配置缓存
 */
public class AdConfigCache {

    public static String getConfigJson() {
        String configJson = SharedPrefs.getString(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_config_json", "");
        AdLogger.logInfo(AdLogger.LogTags.configTag, "SP中的广告配置数据：" + configJson);
        return configJson;
    }

    /**
     * A null input saves "", which clears a stored non-empty config. Input with no "config"
     * object, or unparseable JSON, throws into the catch and returns false without writing.
     */
    public static boolean saveConfigJson(String configJson) {
        AdLogger.logInfo(AdLogger.LogTags.configTag, "saveConfigJson before configJson= " + configJson);
        try {
            String json = "";
            if (configJson != null) {
                JSONObject jsonObject = new JSONObject(configJson);
                JSONObject config = jsonObject.getJSONObject("config");
                // The video section is dropped before both the comparison and the write, so a
                // change only in that section doesn't count as new data.
                config.remove("video");
                json = jsonObject.toString();
            }
            AdLogger.logInfo(AdLogger.LogTags.configTag, "saveConfigJson after json= " + json);
            String oldConfigJson = getConfigJson();
            if (!TextUtils.equals(CryptoUtil.md5(json), CryptoUtil.md5(oldConfigJson))) {//only save config data when is new data
                AdLogger.logInfo(AdLogger.LogTags.configTag, "saveConfigJson the ad config data is changed");
                SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_config_json", json);
                return true;
            }
        } catch (Exception e) {
            AdLogger.logError(AdLogger.LogTags.configTag, "saveConfigJson exception：" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Writes the current time only while the stored value reads as 0, so later calls keep the
     * first value.
     */
    public static void markFirstLoad() {
        long time = getFirstLoadTime();
        if (time != 0) {
            return;
        }
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_first_loadsdk", System.currentTimeMillis());
    }

    public static long getFirstLoadTime() {
        return SharedPrefs.getLong(QHAdSdk.contextOfAdSdk, "qhad_cache_data_config", "key_first_loadsdk", 0L);
    }
}
