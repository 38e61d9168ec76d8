// Stand-in for the OAID SDK's OAIDLog (com.qihoo360.ld.sdk.oaid.support): logcat output while enabled.
package com.qihoo360.ld.sdk.oaid.support;

import android.util.Log;

public class OAIDLog {
    public static boolean enabled = false;

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }
}
