package com.qihoo.smarthome.app.log;

import android.util.Log;

/**
 * App-wide log facade. Messages go to logcat under one tag unless a tag is given; the file-log
 * switch is the debug setting that the about screen toggles and the HTTP logger reads.
 */
public class CLog {
    private static final String TAG = "SmartHome";
    private static volatile boolean fileLog = false;

    /** Debug output such as stack traces of handled errors. */
    public static boolean DEBUG = false;

    public static boolean isFileLog() {
        return fileLog;
    }

    public static void setFileLog(boolean on) {
        fileLog = on;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
