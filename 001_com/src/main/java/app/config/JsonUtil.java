/*
 * Wraps org.json reads and writes so they tolerate null and failure: readers return the given
 * default and writers return false instead of throwing. Several helpers work on a nested "ext"
 * object, which putExtValue creates on first write. This lets headers keep extra fields apart from
 * the top-level ones.
 */
package app.config;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qihoo.adsdk.report.util.CommonUtil;

public final class JsonUtil {
    /**
     * Returns the default for a null object, a missing key, or a value that can't be converted to
     * long; that last case is logged.
     */
    public static Long getLong(JSONObject json, String key, Long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Throwable error) {
            CommonUtil.logError("JSONUtil", "", error);
        }
        return defaultValue;
    }

    /**
     * Looks up key inside the nested "ext" object. If ext is absent, not an object, or lacks the
     * key, the default is returned.
     */
    public static String getExtString(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (!json.has("ext")) {
                return defaultValue;
            }
            return getStringOr(json.getJSONObject("ext"), key, defaultValue);
        } catch (Throwable unused) {
            return defaultValue;
        }
    }

    /**
     * Returns true whenever "ext" exists and is an object, even if key was not in it.
     */
    public static boolean removeExt(JSONObject json, String key) {
        if (json == null) {
            return false;
        }
        try {
            if (!json.has("ext")) {
                return false;
            }
            json.getJSONObject("ext").remove(key);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Writes into the "ext" object nested under key objectKey; returns false if objectKey is absent.
     */
    public static boolean putSubValue(JSONObject json, String objectKey, String key, Object value) {
        if (json == null) {
            return false;
        }
        try {
            if (!json.has(objectKey)) {
                return false;
            }
            return putExtValue(json.getJSONObject(objectKey), key, value);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Creates the array under key on first use. It returns false when json is null or the existing
     * value is not an array.
     */
    public static boolean appendToArray(JSONObject json, String key, JSONObject item) {
        JSONArray array;
        try {
            if (json.has(key)) {
                array = json.getJSONArray(key);
            } else {
                array = new JSONArray();
                json.put(key, array);
            }
            array.put(item);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * getString converts non-string values to text, for example the number 5 gives "5". A missing
     * key gives the default without logging.
     */
    public static String getStringOr(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        try {
            if (json.has(key)) {
                return json.getString(key);
            }
            return defaultValue;
        } catch (Throwable error) {
            CommonUtil.logError("JSONUtil", "", error);
            return defaultValue;
        }
    }

    /**
     * If "ext" exists but is not an object, getJSONObject throws and nothing is written.
     */
    public static boolean putExtValue(JSONObject json, String key, Object value) {
        JSONObject ext;
        if (json == null) {
            return false;
        }
        try {
            if (json.has("ext")) {
                ext = json.getJSONObject("ext");
            } else {
                ext = new JSONObject();
                json.put("ext", ext);
            }
            return putValue(ext, key, value);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * A null value removes the key. A failing put, such as a NaN number, returns false instead of
     * throwing.
     */
    public static boolean putValue(JSONObject json, String key, Object value) {
        if (json == null) {
            return false;
        }
        try {
            json.put(key, value);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
