// Stand-in for the local utils library's FastTimeUtils (com.qihoo.local.utils), which no registry
// serves: tells a repeated tap from a new one.
package com.qihoo.local.utils;

import android.os.SystemClock;

public class FastTimeUtils {

    private static final long DEFAULT_INTERVAL = 500L;
    private static long lastTime;

    /** True when the previous call was less than 500 ms ago. */
    public static boolean isFastTime() {
        return isFastTime(DEFAULT_INTERVAL);
    }

    /** True when the previous call was less than interval ms ago; each call starts a new window. */
    public static synchronized boolean isFastTime(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastTime != 0 && now - lastTime < interval;
        lastTime = now;
        return fast;
    }
}
