/*
 * Keeps a per-ad show count in the qhad_showtimes preference file, using the ad id itself as the
 * key.
 */
package com.qihoo.sdk.qhadsdk.data.rule;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.util.SPUtil;

public class AdShowTimesData {
    private static final String BASE_SP_FILE_NAME = "qhad_showtimes";

    public static void clearAdShowTimes(){
        SPUtil.clear(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME);
    }

    public static int getAdShowTimesWithAd(String id) {
        // An id that was never recorded reads as 0.
        return SPUtil.getInt(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, id, 0);
    }

    public static void setAdShowTime(String id, int showTime) {
        // Overwrites the stored count rather than adding to it, so callers pass the new total.
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, id, showTime);
    }


}
