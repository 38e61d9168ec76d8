/*
 * Reads and writes values in named private SharedPreferences files, opening the file on each call.
 * Getters return the stored value or the given default. put picks the typed setter from the
 * runtime type of value and stores any other object as its toString text. clear empties a file.
 * Writes use apply, which updates memory at once and disk asynchronously.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    public static String getString(Context context, String configName, String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(context, configName);
        // A key stored under another type makes the typed getters throw ClassCastException, and
        // these getters, unlike put, do not catch it.
        return sp.getString(key, defValue);
    }

    public static float getFloat(Context context, String configName, String key, float defValue) {
        SharedPreferences sp = getSharedPreferences(context, configName);
        return sp.getFloat(key, defValue);
    }

    public static int getInt(Context context, String configName, String key, int defValue) {
        SharedPreferences sp = getSharedPreferences(context, configName);
        return sp.getInt(key, defValue);
    }

    public static long getLong(Context context, String configName, String key, long defValue) {
        SharedPreferences sp = getSharedPreferences(context, configName);
        return sp.getLong(key, defValue);
    }

    /**
     * Synchronized on the SPUtil class, so concurrent put calls build and apply their editors one
     * at a time; clear does not take this lock.
     */
    public synchronized static void put(Context context, String configName, String key, Object value) {
        try {
            SharedPreferences sp = getSharedPreferences(context, configName);
            SharedPreferences.Editor editor = sp.edit();

            if (value == null) {
                // putString with null removes the key, so a null value deletes the entry.
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Any other type, e.g. a Double 1.5, is stored as the string "1.5" and has to be
                // read back with getString.
                editor.putString(key, value.toString());
            }

            editor.apply();
        } catch (Throwable e) {
            // Any failure, such as a null context, is printed and swallowed, and the value is then
            // not stored.
            e.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    protected static SharedPreferences getSharedPreferences(Context context, String configName) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    public static void clear(Context context, String configName) {
        SharedPreferences sp = getSharedPreferences(context, configName);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
}
