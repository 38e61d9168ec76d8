package app.config;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qihoo.adsdk.report.util.CommonUtil;

public final class JsonUtil {
    /**
     * Returns the default for a null object, a missing key, or a value that cannot be read as a
     * long.
     */
    public static Long getLong(JSONObject jSONObject, String str, Long l) {
        if (jSONObject == null) {
            return l;
        }
        try {
            if (jSONObject.has(str)) {
                return jSONObject.getLong(str);
            }
        } catch (Throwable th) {
            CommonUtil.logError("JSONUtil", "", th);
        }
        return l;
    }

    /**
     * Looks up str inside the nested "ext" object. If ext is absent, not an object, or lacks the
     * key, the default is returned.
     */
    public static String getExtString(JSONObject jSONObject, String str, String str2) {
        if (jSONObject == null) {
            return str2;
        }
        try {
            if (!jSONObject.has("ext")) {
                return str2;
            }
            return getStringOr(jSONObject.getJSONObject("ext"), str, str2);
        } catch (Throwable unused) {
            return str2;
        }
    }

    public static boolean removeExt(JSONObject jSONObject, String str) {
        if (jSONObject == null) {
            return false;
        }
        try {
            if (!jSONObject.has("ext")) {
                return false;
            }
            jSONObject.getJSONObject("ext").remove(str);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Writes into the "ext" object nested under key str; returns false if str is absent.
     */
    public static boolean putSubValue(JSONObject jSONObject, String str, String str2, Object obj) {
        if (jSONObject == null) {
            return false;
        }
        try {
            if (!jSONObject.has(str)) {
                return false;
            }
            return putExtValue(jSONObject.getJSONObject(str), str2, obj);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Creates the array when it is absent. A null target object throws inside the try and returns
     * false.
     */
    public static boolean appendToArray(JSONObject jSONObject, String str, JSONObject jSONObject2) {
        JSONArray jSONArray;
        try {
            if (jSONObject.has(str)) {
                jSONArray = jSONObject.getJSONArray(str);
            } else {
                jSONArray = new JSONArray();
                jSONObject.put(str, jSONArray);
            }
            jSONArray.put(jSONObject2);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static String getStringOr(JSONObject jSONObject, String str, String str2) {
        if (jSONObject == null) {
            return str2;
        }
        try {
            if (jSONObject.has(str)) {
                return jSONObject.getString(str);
            }
            return str2;
        } catch (Throwable th) {
            CommonUtil.logError("JSONUtil", "", th);
            return str2;
        }
    }

    /**
     * Creates the "ext" object on first use. A null value removes the key, because JSONObject.put
     * does that with null.
     */
    public static boolean putExtValue(JSONObject jSONObject, String str, Object obj) {
        JSONObject jSONObject2;
        if (jSONObject == null) {
            return false;
        }
        try {
            if (jSONObject.has("ext")) {
                jSONObject2 = jSONObject.getJSONObject("ext");
            } else {
                jSONObject2 = new JSONObject();
                jSONObject.put("ext", jSONObject2);
            }
            return putValue(jSONObject2, str, obj);
        } catch (Throwable unused) {
            return false;
        }
    }

    public static boolean putValue(JSONObject jSONObject, String str, Object obj) {
        if (jSONObject == null) {
            return false;
        }
        try {
            jSONObject.put(str, obj);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
