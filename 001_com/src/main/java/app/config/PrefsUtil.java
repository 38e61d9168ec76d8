package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.qihoo.adsdk.report.util.CommonUtil;

/**
 * Every public method appends CommonUtil.getAppKey(context) to the caller's name, so each name maps to a separate
 * DiskPreferences file.
 */
@SuppressLint("CommitPrefEdits")
public final class PrefsUtil {
    /**
     * Returns null both when the key is absent and when opening or reading throws.
     */
    public static String getString(Context context, String name, String key) {
        try {
            return DiskPreferences.open(context, name + CommonUtil.getAppKey(context)).getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean clear(Context context, String name) {
        try {
            SharedPreferences.Editor edit = DiskPreferences.open(context, name + CommonUtil.getAppKey(context)).edit();
            edit.clear();
            // commit() writes synchronously, so this call blocks on file I/O.
            return edit.commit();
        } catch (Throwable error) {
            CommonUtil.logError("QHSPUtil", "clear", error);
            return false;
        }
    }

    /**
     * Wraps a single entry in a map so that one write path handles every type.
     */
    public static boolean putValue(Context context, String name, String key, Object value) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(key, value);
        return putAll(context, name, values);
    }

    public static boolean putAll(Context context, String name, HashMap<String, Object> values) {
        try {
            return commitMap(context, name + CommonUtil.getAppKey(context), values);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Values that are null or of an unlisted type are stored as strings, using toString() for the
     * latter, so reading them back with getInt or getLong will fail.
     */
    private static boolean commitMap(Context context, String fileName, Map<String, Object> map) {
        SharedPreferences.Editor edit = DiskPreferences.open(context, fileName).edit();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                edit.putString(key, null);
            } else if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                edit.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                edit.putLong(key, ((Long) value).longValue());
            } else {
                edit.putString(key, value.toString());
            }
        }
        return edit.commit();
    }

    /**
     * Returns 0 both for a missing key and for any exception, so a stored 0 cannot be told apart
     * from a failure.
     */
    public static long getLong(Context context, String name, String key) {
        try {
            return DiskPreferences.open(context, name + CommonUtil.getAppKey(context)).getLong(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
