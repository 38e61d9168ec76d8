/*
 * Stores A/B test values in private SharedPreferences files, one per appKey. getPreferences picks
 * the file. The synchronized put maps each value's runtime type onto a typed editor call, and the
 * getters read the same file back with a default.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.GlobalConfig;
import com.qihoo.adsdk.report.abtest.ABTestLog;

public final class AbTestSpUtil {

    private static final String FILE_NAME = "abtest_base_sp_filename";

    @SuppressLint({"InlinedApi"})
    public static SharedPreferences getPreferences(Context context, String appkey) {
        // An empty or null appkey uses the base name. Appkey "k1" gives
        // "abtest_base_sp_filenamek1", so each appKey's values stay apart.
        String filename = TextUtils.isEmpty(appkey) ? FILE_NAME : FILE_NAME + appkey;
        Context resolvedContext = GlobalConfig.resolveContext(context);
        return resolvedContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }


    /**
     * Writes are serialized on the class lock and saved with apply, which updates memory at once
     * and writes to disk in the background. Any Throwable is logged and swallowed, so a failed
     * write is silent.
     */
    public static synchronized void put(Context ctx, String appkey, String key, Object value) {
        ABTestLog.debug("ABTestSPUtil.put appkey: " + appkey + " key: " + key + " value: " + value);
        SharedPreferences.Editor editor = null;
        try {
            editor = getPreferences(ctx, appkey).edit();
            if (value == null) {
                // Android treats a null string as removing the key, so a later get returns the
                // default.
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                // Integers are stored as long, so they must be read back with getLong, not as
                // ints.
                editor.putLong(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Any other type, such as a Double, is saved as its toString text and must be read
                // with getString.
                editor.putString(key, value.toString());
            }
            editor.apply();
        } catch (Throwable e) {
            ABTestLog.errorWithThrowable("put", e);
        }
    }

    /**
     * A getter throws ClassCastException if the key holds another type, such as a value that put
     * saved as a String.
     */
    public static long getLong(Context ctx, String appkey, String key, long defValue) {
        return getPreferences(ctx, appkey).getLong(key, defValue);
    }


    public static boolean getBoolean(Context ctx, String appkey, String key, boolean defValue) {
        return getPreferences(ctx, appkey).getBoolean(key, defValue);
    }


    public static String getString(Context ctx, String appkey, String key, String defValue) {
        return getPreferences(ctx, appkey).getString(key, defValue);
    }
}
