// Stand-in for the LD SDK's Logger (com.qihoo360.ld.sdk.util): writes the SDK's errors to logcat.
package com.qihoo360.ld.sdk.util;

import android.util.Log;

final class Logger {
    private static final String TAG = "LDSdk";

    static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
