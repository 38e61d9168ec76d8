package com.qihoo.sdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Map;

/**
 * The app's usage statistics: counts each event and keeps the latest result of each status, in
 * the "qh_stat_agent" preferences, keyed by event id or status name.
 */
public class QHStatAgent {

    private static final String PREFS = "qh_stat_agent";

    public static void onEvent(Context context, String eventId, int count) {
        SharedPreferences sp = prefs(context);
        String key = "event_" + eventId;
        sp.edit().putInt(key, sp.getInt(key, 0) + count).apply();
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        onEvent(context, eventId, 1);
    }

    /**
     * A page shown: counted under "page_" and its name.
     */
    public static void onPageStart(Context context, String page) {
        onEvent(context, "page_" + page, 1);
    }

    /**
     * A page left: the time is kept under "page_end_" and its name.
     */
    public static void onPageEnd(Context context, String page) {
        prefs(context).edit().putLong("page_end_" + page, System.currentTimeMillis()).apply();
    }

    public static void onStatusEvent(Context context, String state, int result) {
        prefs(context).edit().putInt("status_" + state, result).apply();
    }

    /**
     * The device id sent with reports: the MD5 of ANDROID_ID in lowercase hex, worked out once and
     * then kept.
     */
    public static String getM2(Context context) {
        SharedPreferences sp = prefs(context);
        String m2 = sp.getString("m2", null);
        if (m2 == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            m2 = md5(androidId == null ? "" : androidId);
            sp.edit().putString("m2", m2).apply();
        }
        return m2;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
