/*
 * Stores two cache-expiry settings in the qhad_cache_data_config preference file: when the ad list
 * was last saved and how long the cache stays valid.
 */
package com.qihoo.sdk.qhadsdk.data.rule;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.util.SPUtil;

/**
 * 广告缓存时间
 */
public class AdCacheExpireData {
    private static final String BASE_SP_FILE_NAME = "qhad_cache_data_config";
    private static final String key_last_cachetime = "key_last_cachetime";
    private static final String key_cache_expire_time = "key_cache_expire_time";

    public static long getLastCacheTime(){
        // Epoch milliseconds from setLastCacheTime, or 0 if the list was never saved.
        return SPUtil.getLong(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_last_cachetime,0);
    }

    public static void setLastCacheTime(){
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_last_cachetime,System.currentTimeMillis());
    }

    public static int getCacheExpireTime(){
        // The value is in seconds, unlike the millisecond timestamp, so comparing the two needs
        // scaling: for example, 300 s is 300000 ms. Returns 0 when unset.
        return SPUtil.getInt(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_cache_expire_time,0);
    }

    public static void setCacheExpireTime(int seconds){
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_cache_expire_time,seconds);
    }


    public static void clear(){
        SPUtil.clear(QHAdSdk.contextOfAdSdk,BASE_SP_FILE_NAME);
    }

}
