/*
 * Persists the raw ad list JSON as one string in the qhad_cache_data preference file. Each save
 * also stamps the cache time through AdCacheExpireData.
 */
package com.qihoo.sdk.qhadsdk.data.local;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.data.rule.AdCacheExpireData;
import com.qihoo.sdk.qhadsdk.util.SPUtil;

public class AdLocalData {
    private static final String BASE_SP_FILE_NAME = "qhad_cache_data";
    private static final String key_ad_list = "key_ad_list";
    private static final String key_last_cachetime = "key_last_cachetime";


    /**
     * Returns an empty string when nothing has been saved yet.
     */
    public static String getAdList() {
        return SPUtil.getString(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_ad_list, "");
    }


    public static void saveAdList(String jsonInfo) {
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_ad_list, jsonInfo);
        // The timestamp lives in a different preference file, so clear() below leaves it in place.
        AdCacheExpireData.setLastCacheTime();
    }


    public static void clear() {
        SPUtil.clear(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME);
    }


}
