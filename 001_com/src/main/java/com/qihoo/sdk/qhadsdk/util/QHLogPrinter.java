/*
 * Wraps android.util.Log so that messages are written only after setDebug(true). Every level logs
 * under the fixed tag TAG, and the caller's tag is folded into the message text. PredicateUtils
 * reads the same flag through isDebug.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.util.Log;

/**
 * log打印，仅在开启{@link #setDebug(boolean)}时输出
 */
public class QHLogPrinter {

    private static boolean debug;

    public static final String TAG = "QHAdSdk-Android";

    /**
     * 是否开启DEBUG
     */
    public static void setDebug(boolean debug) {
        // DEBUG is one static flag for the whole process; turning it on also makes the
        // PredicateUtils assertions throw.
        DEBUG = debug;
    }

    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void d(String message) {
        // The one-argument d logs at info level, not at debug level.
        i(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(TAG, getFormat(tag, msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(TAG, getFormat(tag, msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(TAG, getFormat(tag, msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(TAG, getFormat(tag, msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(TAG, getFormat(tag, msg));
    }

    private static String getFormat(String tag, String msg) {
        // A tag equal to TAG is blanked so it is not repeated; e.g. tag "Net" with msg "ok" gives
        // "Net：ok". A null tag throws here, but only while logging is on.
        return String.format("%s：%s", tag.equals(TAG) ? "" : tag, msg);
    }

}
