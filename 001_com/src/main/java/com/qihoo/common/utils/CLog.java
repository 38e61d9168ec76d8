package com.qihoo.common.utils;

import android.util.Log;

/**
 * The common net code's log: writes each message to logcat under one tag.
 */
public class CLog {
    private static final String TAG = "CLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
