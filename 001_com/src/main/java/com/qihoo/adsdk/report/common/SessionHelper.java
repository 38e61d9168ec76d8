package com.qihoo.adsdk.report.common;

import android.content.Context;

import app.config.PrefStore;

/** The statistics session: when it started, kept so that records and uploads name it. */
public final class SessionHelper {
    private static final String KEY_START = "session_start_time";

    private SessionHelper() {
    }

    public static void setSessionStartTime(Context context, long startTime) {
        PrefStore.putAppValue(null, context, KEY_START, startTime);
    }

    public static long getSessionStartTime(Context context) {
        return PrefStore.getLong(context, KEY_START, 0L);
    }

    /** The name the session's records are kept under, such as "session_1700000000000". */
    public static String getFileName(Context context) {
        return "session_" + getSessionStartTime(context);
    }
}
