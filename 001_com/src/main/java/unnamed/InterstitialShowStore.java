/*
 * Counts interstitial shows per appId and unitId per calendar day in the "qhad_interstitial"
 * preferences, with keys like "key_show_count_a1_u1". A stored show time decides the day: when it
 * is not today, getShowCount resets only that unit's count. Each show needs a recordShowTime call,
 * since incrementShowCount alone leaves the old time in place.
 */
package unnamed;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

import java.util.Calendar;

public class InterstitialShowStore {
    public static boolean isSameDay(long timestamp) {
        // Days are compared as "yyyyMMdd" strings. A stored time of 0, meaning never shown, is
        // never today, so it takes the reset branch.
        String targetDate = DateUtil.format("yyyyMMdd", timestamp);

        Calendar calendar = Calendar.getInstance();
        long nowTimestamp = calendar.getTimeInMillis();
        String nowDate = DateUtil.format("yyyyMMdd", nowTimestamp);

        return targetDate.equals(nowDate);
    }

    public static int getShowCount(String appId, String unitId) {
        if (isSameDay(getShowTime(appId, unitId))) {
            return SharedPrefs.getInt(QHAdSdk.contextOfAdSdk, "qhad_interstitial", buildKey("key_show_count", appId, unitId), 0);
        } else {
            // The old show time is read before the count reset; only this unit's count is reset,
            // so other units' records stay.
            long currentShowTime = getShowTime(appId, unitId);
            setShowCount(appId, unitId, 0);
            // The previous show time is written back, so only the count resets. The day check
            // stays false until recordShowTime stores today.
            setShowTime(appId, unitId, currentShowTime);
            return 0;
        }
    }

    public static String buildKey(String key, String appId, String unitId) {
        return key + "_" + appId + "_" + unitId;
    }

    public static void clearRecords() {
        // Clears every app and unit in this file, times as well as counts.
        SharedPrefs.clear(QHAdSdk.contextOfAdSdk, "qhad_interstitial");
    }

    public static void recordShowTime(String appId, String unitId) {
        Calendar calendar = Calendar.getInstance();
        setShowTime(appId, unitId, calendar.getTimeInMillis());
    }

    public static void incrementShowCount(String appId, String unitId) {
        // The read goes through getShowCount, so a stale day resets first. With yesterday's time
        // and count 3, this writes 0 then 1. Without recordShowTime, the next read resets the
        // count to 0 again.
        int showCount = getShowCount(appId, unitId);
        setShowCount(appId, unitId, showCount + 1);
    }

    public static void setShowCount(String appId, String unitId, int showCount) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_interstitial", buildKey("key_show_count", appId, unitId), showCount);
    }

    public static void setShowTime(String appId, String unitId, long showTime) {
        SharedPrefs.put(QHAdSdk.contextOfAdSdk, "qhad_interstitial", buildKey("key_show_time", appId, unitId), showTime);
    }

    public static long getShowTime(String appId, String unitId) {
        return SharedPrefs.getLong(QHAdSdk.contextOfAdSdk, "qhad_interstitial", buildKey("key_show_time", appId, unitId), 0L);
    }

}
