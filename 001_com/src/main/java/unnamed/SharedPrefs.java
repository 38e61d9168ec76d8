/*
 * Type-dispatching wrapper over named private SharedPreferences files used by the ad stores. put
 * picks the editor method from the value's runtime type. Each getter reads one type with a
 * default, and clear empties a whole file.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    @SuppressLint({"InlinedApi"})
    public static SharedPreferences getSharedPreferences(Context context, String sharedPrefsName) {
        return context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on the class, so puts from different threads apply one at a time. A Throwable
     * is logged under the splash tag and dropped.
     */
    public static synchronized void put(Context ctx, String sharedPrefsName, String key, Object value) {
        SharedPreferences.Editor editor = null;
        try {
            editor = getSharedPreferences(ctx, sharedPrefsName).edit();
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                // Integers are kept as int here, unlike AbTestSpUtil, so getInt can read them.
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Other types are saved as text, so a Double 1.5 becomes "1.5" and can only be
                // read with getString.
                editor.putString(key, value.toString());
            }
            editor.apply();
        } catch (Throwable e) {
            AdLogger.logError(AdLogger.LogTags.splashTag, "put data catch " + e.getLocalizedMessage());
        }
    }

    /**
     * Reading a key saved as another type throws ClassCastException. Putting 5 stores an int that
     * getInt returns, but putting 5L stores a long that getInt rejects.
     */
    public static int getInt(Context ctx, String sharedPrefsName, String key, int defValue) {
        return getSharedPreferences(ctx, sharedPrefsName).getInt(key, defValue);
    }

    public static long getLong(Context ctx, String sharedPrefsName, String key, long defValue) {
        return getSharedPreferences(ctx, sharedPrefsName).getLong(key, defValue);
    }

    public static String getString(Context context, String sharedPrefsName, String key, String defValue) {
        return getSharedPreferences(context, sharedPrefsName).getString(key, defValue);
    }

    public static void clear(Context context, String sharedPrefsName) {
        SharedPreferences sharedPrefs = getSharedPreferences(context, sharedPrefsName);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Removes all keys of this file only, and apply writes the change in the background.
        editor.clear();
        editor.apply();
    }

}
