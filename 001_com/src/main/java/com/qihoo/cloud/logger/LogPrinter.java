/*
 * Gates android.util.Log behind a static isDebug flag that starts false, so nothing is logged
 * until setDebug(true) is called. d tags with "CloudLogger", or "CloudLogger-" plus the given tag.
 * e and i use the caller's tag unchanged.
 */
package com.qihoo.cloud.logger;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class LogPrinter {
    public static final String TAG = "CloudLogger";
    private static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String text) {
        if (isDebug) {
            Log.d(TAG + "-" + tag, text);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }
}
