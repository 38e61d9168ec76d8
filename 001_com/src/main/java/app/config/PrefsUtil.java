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
    public static String getString2(Context context, String str, String str2) {
        try {
            return DiskPreferences.open(context, str + CommonUtil.getAppKey(context)).getString(str2, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean clear(Context context, String str) {
        try {
            SharedPreferences.Editor edit = DiskPreferences.open(context, str + CommonUtil.getAppKey(context)).edit();
            edit.clear();
            // commit() writes synchronously, so this call blocks on file I/O.
            return edit.commit();
        } catch (Throwable th) {
            CommonUtil.logError("QHSPUtil", "clear", th);
            return false;
        }
    }

    /**
     * Wraps a single entry in a map so that one write path handles every type.
     */
    public static boolean putValue(Context context, String str, String str2, Object obj) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(str2, obj);
        return putAll(context, str, hashMap);
    }

    public static boolean putAll(Context context, String str, HashMap<String, Object> hashMap) {
        try {
            return commitMap(context, str + CommonUtil.getAppKey(context), hashMap);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Values that are null or of an unlisted type are stored as strings, using toString() for the
     * latter, so reading them back with getInt or getLong will fail.
     */
    private static boolean commitMap(Context context, String str, Map<String, Object> map) {
        SharedPreferences.Editor edit = DiskPreferences.open(context, str).edit();
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String str2 = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                edit.putString(str2, null);
            } else if (value instanceof String) {
                edit.putString(str2, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(str2, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                edit.putBoolean(str2, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                edit.putFloat(str2, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                edit.putLong(str2, ((Long) value).longValue());
            } else {
                edit.putString(str2, value.toString());
            }
        }
        return edit.commit();
    }

    /**
     * Returns 0 both for a missing key and for any exception, so a stored 0 cannot be told apart
     * from a failure.
     */
    public static long getLong2(Context context, String str, String str2) {
        try {
            return DiskPreferences.open(context, str + CommonUtil.getAppKey(context)).getLong(str2, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
