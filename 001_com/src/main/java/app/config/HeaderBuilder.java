package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import app.control.BitFlags;
import app.report.TestDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Builds and caches one report header JSON object per app key; each refresh returns a copy so
 * callers never mutate the cached instance.
 */
public final class HeaderBuilder {
    public static HashMap<String, JSONObject> headerCache = new HashMap<>();

    public static void cacheHeader(Context context) {
        String str = CommonUtil.getAppKey(context);
        if (str == null) {
            return;
        }
        JSONObject createHeader = createHeader(context, str);
        headerCache.put(str, createHeader);
    }

    public static void putTag(Context context, String str, int i) {
        String tagKey = tagKey(i);
        putValue(CommonUtil.getAppKey(context), tagKey, str);
    }

    /**
     * Writes a top-level header field only for an app key already cached. "tag" and "u" are stored
     * as null unless limit flags 8 and 6 are set, so a disabled field is cleared rather than kept.
     */
    public static void putHeaderValue(Context context, String str, String str2, Object obj) {
        try {
            if (!headerCache.containsKey(str)) {
                return;
            }
            boolean equals = str2.equals("tag");
            boolean equals2 = str2.equals("u");
            if (equals || equals2) {
                BitFlags limitConfig = GlobalConfig.getLimitConfig(context);
                if ((equals && !limitConfig.hasFlag(8)) || (equals2 && !limitConfig.hasFlag(6))) {
                    obj = null;
                }
            }
            JsonUtil.putValue(headerCache.get(str), str2, obj);
        } catch (Throwable th) {
            CommonUtil.logError("Header", "", th);
        }
    }

    /**
     * Fills in only the keys the caller's object lacks, so values already in jSONObject win over
     * the refreshed header. Null input is ignored and any failure leaves the object partly merged.
     */
    public static void mergeHeader(Context context, String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        try {
            JSONObject refreshHeader = refreshHeader(context, str);
            Iterator<String> keys = refreshHeader.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                if (!jSONObject.has(next)) {
                    jSONObject.put(next, refreshHeader.get(next));
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Loads ten stored tags into slots tag1..tag10, writing each both into the cached header for
     * the current app key and into the ext block of the header being built.
     */
    private static void addTags(Context context, JSONObject jSONObject) {
        String[] init = PrefStore.getTags(context);
        // Assumes PrefStore.getTags returns at least ten entries; a shorter array throws and ends header
        // creation in the caller's catch.
        for (int i = 0; i < 10; i++) {
            String tagKey = tagKey(i);
            String str = init[i];
            putValue(CommonUtil.getAppKey(context), tagKey, str);
            JsonUtil.putExtValue(jSONObject, tagKey, str);
        }
    }

    /**
     * The "se" ext flag is "1" when set and removed when cleared, because putting null into a
     * JSONObject removes the key.
     */
    public static void setSeFlag(Context context, boolean z) {
        String appKey = CommonUtil.getAppKey(context);
        if (!headerCache.containsKey(appKey)) {
            return;
        }
        JSONObject jSONObject = headerCache.get(appKey);
        if (z) {
            JsonUtil.putExtValue(jSONObject, "se", "1");
        } else {
            JsonUtil.putExtValue(jSONObject, "se", null);
        }
    }

    /**
     * A missing app key gives a null cached header, and putExtValue then returns false without
     * writing.
     */
    public static void putValue(String str, String str2, Object obj) {
        try {
            JSONObject jSONObject = headerCache.get(str);
            JsonUtil.putExtValue(jSONObject, str2, obj);
        } catch (Throwable th) {
            CommonUtil.logError("Header", "", th);
        }
    }

    /**
     * Two headers count as the same only when app key, version, user id, package name, the AB test
     * values, the decoded-key ext value, "as" and "se" all match. Missing k or vn makes getString
     * throw, so the result is false.
     */
    public static boolean isSameHeader(JSONObject jSONObject, long j, JSONObject jSONObject2, long j2) {
        try {
            if (jSONObject != null && jSONObject2 != null) {
                String string = jSONObject.getString("k");
                String string2 = jSONObject2.getString("k");
                String string3 = jSONObject.getString("vn");
                String string4 = jSONObject2.getString("vn");
                String stringOr = JsonUtil.getStringOr(jSONObject, "u", "");
                String stringOr2 = JsonUtil.getStringOr(jSONObject2, "u", "");
                String stringOr3 = JsonUtil.getStringOr(jSONObject, "pa", "");
                String stringOr4 = JsonUtil.getStringOr(jSONObject2, "pa", "");
                if (!string.equalsIgnoreCase(string2)) {
                    CommonUtil.logDebug("Header", "appkey有变化");
                    return false;
                } else if (!string3.equalsIgnoreCase(string4)) {
                    CommonUtil.logDebug("Header", "版本已有变化");
                    return false;
                } else if (j > 0 && j2 > 0) {
                    CommonUtil.logDebug("Header", "type已有变化");
                    return false;
                } else if (!stringOr.equalsIgnoreCase(stringOr2)) {
                    CommonUtil.logDebug("Header", "UserId已有变化");
                    return false;
                } else if (!stringOr3.equalsIgnoreCase(stringOr4)) {
                    CommonUtil.logDebug("Header", "PackageName已有变化");
                    return false;
                } else {
                    String extString = JsonUtil.getExtString(jSONObject, "abt", "");
                    String extString2 = JsonUtil.getExtString(jSONObject, "ab", "");
                    String extString3 = JsonUtil.getExtString(jSONObject2, "abt", "");
                    String extString4 = JsonUtil.getExtString(jSONObject2, "ab", "");
                    if (!extString.equalsIgnoreCase(extString3) || !extString2.equalsIgnoreCase(extString4)) {
                        CommonUtil.logDebug("Header", "ABTest已有变化");
                        return false;
                    } else if (!JsonUtil.getExtString(jSONObject, CommonUtil.base64Decode(HeaderKeys.encodedKey), "").equalsIgnoreCase(JsonUtil.getExtString(jSONObject2, CommonUtil.base64Decode(HeaderKeys.encodedKey), ""))) {
                        return false;
                    } else {
                        if (!JsonUtil.getExtString(jSONObject, "as", "").equalsIgnoreCase(JsonUtil.getExtString(jSONObject2, "as", ""))) {
                            return false;
                        }
                        // "se" is compared case-sensitively, unlike the other fields.
                        if (!JsonUtil.getExtString(jSONObject, "se", "").equals(JsonUtil.getExtString(jSONObject2, "se", ""))) {
                            CommonUtil.logDebug("Header", "数据写入位置发生变化");
                            return false;
                        }
                        return true;
                    }
                }
            }
            CommonUtil.logDebug("Header", "基础信息为空");
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Creates the header on first use, then restamps "ti" on every call, so two refreshed copies
     * never share an id.
     */
    private static synchronized JSONObject refreshHeader(Context context, String str) {
        JSONObject jSONObject;
        synchronized (HeaderBuilder.class) {
            if (context != null && str != null) {
                if (!headerCache.containsKey(str)) {
                    JSONObject createHeader = createHeader(context, str);
                    headerCache.put(str, createHeader);
                }
                JSONObject jSONObject2 = headerCache.get(str);
                if (jSONObject2 != null) {
                    try {
                        jSONObject2.put("ti", CommonUtil.generateUniqueId());
                        // Below API 29 and outside safe mode, m1 and sid are backfilled when the
                        // first attempt at creation left them empty.
                        if (Build.VERSION.SDK_INT < 29 && !QHConfig2.isSafeModeSwitch(context)) {
                            String stringOr = JsonUtil.getStringOr(jSONObject2, "m1", null);
                            String extString = JsonUtil.getExtString(jSONObject2, "sid", null);
                            if (TextUtils.isEmpty(stringOr)) {
                                String m1 = CommonUtil.getM1();
                                if (!TextUtils.isEmpty(m1)) {
                                    jSONObject2.put("m1", m1);
                                }
                            }
                            if (TextUtils.isEmpty(extString)) {
                                JSONObject optJSONObject = jSONObject2.optJSONObject("ext");
                                String sid = CommonUtil.getSid();
                                if (!TextUtils.isEmpty(sid) && optJSONObject != null) {
                                    optJSONObject.put("sid", sid);
                                }
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
                // An empty reporter value is stored as null, which removes the key instead of
                // leaving an empty string.
                try {
                    TestDataSource testDataSource = QHStatAgent.sdkReporter;
                    if (testDataSource != null) {
                        String value = testDataSource.getTestList(context);
                        if (TextUtils.isEmpty(value)) {
                            value = null;
                        }
                        JsonUtil.putExtValue(jSONObject2, CommonUtil.base64Decode(HeaderKeys.encodedKey), value);
                    }
                } catch (Throwable unused2) {
                }
                if (GlobalConfig.getLimitConfig(context).hasFlag(6)) {
                    try {
                        String uid = PrefStore.getAppString(context, "uid", null);
                        String uidProvider = PrefStore.getAppString(context, "uid_provider", null);
                        JsonUtil.putValue(jSONObject2, "u", uid);
                        JsonUtil.putValue(jSONObject2, "account_provider", uidProvider);
                    } catch (Throwable unused3) {
                    }
                }
                // Round-trips through a string to return a deep copy. If copying fails, the live
                // cached object is returned instead.
                try {
                    jSONObject = new JSONObject(jSONObject2.toString());
                } catch (Throwable th) {
                    CommonUtil.logError("Header", "", th);
                    jSONObject = jSONObject2;
                }
                return jSONObject;
            }
            return null;
        }
    }

    /**
     * Always returns an object, even when empty. A null context returns a bare object, and an
     * exception part way through returns whatever fields were already set.
     */
    private static JSONObject createHeader(Context context, String str) {
        JSONObject jSONObject = new JSONObject();
        if (context == null) {
            CommonUtil.logError("Header", "createHeader时context对象为空");
            return jSONObject;
        }
        try {
            GlobalConfig.initContext(context);
            context = GlobalConfig.resolveContext(context);
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            BitFlags limitConfig = GlobalConfig.getLimitConfig(context);
            if (limitConfig.hasFlag(0)) {
                JsonUtil.putValue(jSONObject, "mo", Build.MODEL);
            }
            JsonUtil.putValue(jSONObject, "vc", CommonUtil.getVersionCode(context));
            // An error in this build is reported to the error agent only when feedback flag bit 2
            // is set.
            JsonUtil.putValue(jSONObject, "sv", "2.18.5_1aaf24f5");
            jSONObject.put("ti", CommonUtil.generateUniqueId());
            jSONObject.put("os", "android");
            jSONObject.put("sc", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
            jSONObject.put("ov", CommonUtil.getOsVersion());
            if (!QHConfig2.isSafeModeSwitch(context)) {
                jSONObject.put("m1", CommonUtil.getM1());
                String sid = CommonUtil.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    JsonUtil.putExtValue(jSONObject, "sid", sid);
                }
            }
            jSONObject.put("m2", CommonUtil.getM2(context));
            JsonUtil.putExtValue(jSONObject, "aaid", CommonUtil.getAndroidId());
            JsonUtil.putExtValue(jSONObject, "ldid", CommonUtil.getLDId());
            JsonUtil.putExtValue(jSONObject, "haros", CommonUtil.isOhos());
            if (limitConfig.hasFlag(13)) {
                jSONObject.put("cp", CommonUtil.getCpuName());
            }
            // sn always starts at 0 in a new header.
            jSONObject.put("sn", 0);
            jSONObject.put("ls", PrefsUtil.getLong2(context, "QH_SDK_sessionID", "TotalSession"));
            jSONObject.put("ts", PrefsUtil.getLong2(context, "QH_SDK_sessionID", "TodaySession"));
            if (limitConfig.hasFlag(3)) {
                jSONObject.put("bo", Build.BOARD);
            }
            jSONObject.put("ct", System.currentTimeMillis());
            if (limitConfig.hasFlag(2)) {
                jSONObject.put("co", Locale.getDefault().getCountry());
            }
            jSONObject.put("n", CommonUtil.getAppName(context));
            jSONObject.put("ne", CommonUtil.getNetworkType(context));
            if (limitConfig.hasFlag(5)) {
                jSONObject.put("mf", Build.MANUFACTURER);
            }
            if (limitConfig.hasFlag(4)) {
                jSONObject.put("br", Build.BRAND);
            }
            if (limitConfig.hasFlag(10)) {
                jSONObject.put("la", Locale.getDefault().getLanguage());
            }
            jSONObject.put("ch", CommonUtil.getChannel(context));
            jSONObject.put("pa", context.getPackageName());
            jSONObject.put("k", str);
            if (limitConfig.hasFlag(8)) {
                jSONObject.put("tag", PrefStore.getAppString(context, "tag", null));
                addTags(context, jSONObject);
            }
            if (limitConfig.hasFlag(6)) {
                jSONObject.put("u", PrefStore.getAppString(context, "uid", null));
            }
            jSONObject.put("vn", GlobalConfig.getAppVersion());
            jSONObject.put("lv", GlobalConfig.getLastVersion());
            // lt and lo are written only when both flags 14 and 15 are set and both values are
            // non-null.
            if (limitConfig.hasFlag(14) && limitConfig.hasFlag(15)) {
                String serverUrl = QHConfig2.getServerUrl();
                String appId = QHConfig2.getAppId();
                if (serverUrl != null && appId != null) {
                    jSONObject.put("lt", serverUrl);
                    jSONObject.put("lo", appId);
                }
            }
            JsonUtil.putExtValue(jSONObject, "tz", GlobalConfig.getTimezoneOffsetHours());
            JsonUtil.putExtValue(jSONObject, "abt", PrefStore.getAppString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil.putExtValue(jSONObject, "ab", PrefStore.getAppString(GlobalConfig.getAppContext(), "AbTestTag", null));
            JsonUtil.putExtValue(jSONObject, "cid", "30167990f1ead945f0e301515bab96fdba3ceb60");
            String sdkVersion = CommonUtil.getSdkVersion();
            if (!TextUtils.isEmpty(sdkVersion)) {
                JsonUtil.putExtValue(jSONObject, "ldsv", sdkVersion);
            }
        } catch (Throwable th) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(context, CommonUtil.getStackTrace(th), "dcsdk");
            }
            CommonUtil.logError("Header", "", th);
        }
        return jSONObject;
    }

    /**
     * Turns a zero-based index into a one-based key: 0 gives "tag1" and 9 gives "tag10".
     */
    private static String tagKey(int i) {
        return "tag" + (i + 1);
    }

    public static JSONObject getHeader(Context context, String str) {
        return refreshHeader(context, str);
    }
}
