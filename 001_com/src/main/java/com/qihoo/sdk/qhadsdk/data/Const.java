/*
 * Holds the names of the four stores the ad SDK keeps: show counts, last show time, cached ad data
 * and cache expiry settings.
 */
package com.qihoo.sdk.qhadsdk.data;

public class Const {
    public static class SP_FILE_NAME {
        //广告能展示的次数相关
        public static final String QHAD_SHOWTIMES = "qhad_showtimes";
        //广告上次播放的时间
        public static final String QHAD_LAST_SHOWTIME = "qhad_last_showtime";

        //广告缓存数据
        public static final String QHAD_CACHE_DATA = "qhad_cache_data";

        //广告缓存的过期时间
        public static final String QHAD_CACHE_DATA_CONFIG = "qhad_cache_data_config";
    }
}
