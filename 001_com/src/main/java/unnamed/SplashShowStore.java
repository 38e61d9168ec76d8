/*
 * Tracks splash shows per appId and ad type in the "qhad_splash" preferences: a daily show count,
 * a loop count and the last show time, with keys like "key_show_count_a1_business". The show time
 * decides whether the day has rolled over. When it has, getShowCount wipes the entire file, not
 * just one key.
 */
package unnamed;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

import java.util.Calendar;

public class SplashShowStore {

    public static void resetLoopCounts(String appId) {
        // Only the "iot" and "business" types are reset; loop counts of other types stay.
        setLoopCount(appId, "iot", 0);
        setLoopCount(appId, "business", 0);
    }

    public static boolean isSameDay(long timestamp) {
        // A time of 0, meaning nothing stored, counts as today, so a fresh file keeps counting
        // instead of resetting.
        if (timestamp == 0) return true;

        String targetDate = DateUtil.format("yyyyMMdd", timestamp);

        Calendar calendar = Calendar.getInstance();
        long nowTimestamp = calendar.getTimeInMillis();
        String nowDate = DateUtil.format("yyyyMMdd", nowTimestamp);

        return targetDate.equals(nowDate);
    }

    public static int getShowCount(String appId, String adType) {
        if (isSameDay(getShowTime(appId, adType))) {
            return SharedPrefs.getInt(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_show_count", appId, adType), 0);
        } else {
            // The wipe covers every appId and type, loop counts and show times included. With
            // yesterday's time for one type, reading that type resets all other counts too.
            clearRecords();
            return 0;
        }
    }

    public static String buildKey(String key, String appId, String adType) {
        return key + "_" + appId + "_" + adType;
    }

    public static void clearRecords() {
        SharedPrefs.clear(QHAdSdk.contextOfAdSdk, "qhad_splash");
    }

    public static void recordShowTime(String appId, String adType) {
        Calendar calendar = Calendar.getInstance();
        setShowTime(appId, adType, calendar.getTimeInMillis());
    }

    public static void incrementShowCount(String appId, String adType) {
        // Reading through getShowCount lets a new day reset the count before the +1, so
        // yesterday's 4 becomes 1.
        int showCount = getShowCount(appId, adType);
        setShowCount(appId, adType, showCount + 1);
    }

    public static void incrementLoopCount(String appId, String adType) {
        // Loop counts skip the day check and drop only on a wipe or on resetLoopCounts.
        int loopCount = getLoopCount(appId, adType);
        setLoopCount(appId, adType, loopCount + 1);
    }


    public static void setShowCount(String appId, String adType, int showCount) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_show_count", appId, adType), showCount);
    }

    public static void setLoopCount(String appId, String adType, int loopCount) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_loop_show_count", appId, adType), loopCount);
    }

    public static void setShowTime(String appId, String adType, long showTime) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_show_time", appId, adType), showTime);
    }

    public static int getLoopCount(String appId, String adType) {
        return SharedPrefs.getInt(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_loop_show_count", appId, adType), 0);
    }

    public static long getShowTime(String appId, String adType) {
        return SharedPrefs.getLong(QHAdSdk.contextOfAdSdk, "qhad_splash", buildKey("key_show_time", appId, adType), 0);
    }


}
