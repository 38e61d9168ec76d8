/*
 * Builds, caches and hands out a JSON header of device, app and session fields, with one header
 * per app key. createHeader fills a new object once, and many fields are gated on bits of
 * GlobalConfig's limit config. refreshHeader creates the header on demand, stamps a new "ti",
 * back-fills a few identifiers and the user id, and returns a deep copy. The public setters edit
 * the cached object in place, so their changes appear in every later copy. Many fields sit in a
 * nested "ext" object written through JsonUtil.putExtValue. isSameHeader decides whether two
 * headers match on the fields that identify them.
 */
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

public final class HeaderBuilder {
    /**
     * Holds the live, mutable header for each app key. Edits made by putValue, setSeFlag and
     * putHeaderValue land here and so appear in each later refreshHeader copy. The map has no lock
     * of its own; only refreshHeader holds the class lock while using it.
     */
    public static HashMap<String, JSONObject> headerCache = new HashMap<>();

    /**
     * Builds a header from scratch and replaces any cached one for the context's app key. It does
     * nothing when no app key is found.
     */
    public static void cacheHeader(Context context) {
        String appKey = CommonUtil.getAppKey(context);
        if (appKey == null) {
            return;
        }
        JSONObject createHeader = createHeader(context, appKey);
        headerCache.put(appKey, createHeader);
    }

    /**
     * tagKey maps the index to its name, so index 0 is stored as ext "tag1". When no header is
     * cached for the key, putValue finds null and nothing is written.
     */
    public static void putTag(Context context, String tag, int index) {
        String tagKey = tagKey(index);
        putValue(CommonUtil.getAppKey(context), tagKey, tag);
    }

    /**
     * Writes a top-level key, not an ext key, and only when a header is already cached. For "tag"
     * and "u" the value is replaced with null when limit bit 8 or bit 6, respectively, is clear.
     * Putting null removes the key, so those fields are cleared instead of written.
     */
    public static void putHeaderValue(Context context, String appKey, String key, Object value) {
        try {
            if (!headerCache.containsKey(appKey)) {
                return;
            }
            boolean isTag = key.equals("tag");
            boolean isUser = key.equals("u");
            if (isTag || isUser) {
                BitFlags limitConfig = GlobalConfig.getLimitConfig(context);
                if ((isTag && !limitConfig.hasFlag(8)) || (isUser && !limitConfig.hasFlag(6))) {
                    value = null;
                }
            }
            JsonUtil.putValue(headerCache.get(appKey), key, value);
        } catch (Throwable th) {
            CommonUtil.logError("Header", "", th);
        }
    }

    /**
     * Fills in only the keys the caller's object lacks, so values already in target win over
     * the refreshed header. Null input is ignored and any failure leaves the object partly merged.
     */
    public static void mergeHeader(Context context, String appKey, JSONObject target) {
        if (target == null) {
            return;
        }
        try {
            // refreshHeader returns null when context or appKey is null. keys() then throws, and
            // the empty catch leaves target untouched.
            JSONObject refreshHeader = refreshHeader(context, appKey);
            Iterator<String> keys = refreshHeader.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!target.has(key)) {
                    target.put(key, refreshHeader.get(key));
                }
            }
        } catch (Throwable unused) {
        }
    }

    private static void addTags(Context context, JSONObject header) {
        String[] tags = PrefStore.getTags(context);
        // Assumes PrefStore.getTags returns at least ten entries; a shorter array throws and ends header
        // creation in the caller's catch.
        for (int i = 0; i < 10; i++) {
            String tagKey = tagKey(i);
            String tag = tags[i];
            // Each tag goes into both the cached header's ext and the header being built. On first
            // creation nothing is cached under the key yet, so only the second write takes effect.
            putValue(CommonUtil.getAppKey(context), tagKey, tag);
            JsonUtil.putExtValue(header, tagKey, tag);
        }
    }

    /**
     * Sets ext "se" to "1" or removes it. isSameHeader compares "se", so toggling it makes the
     * header differ from copies taken earlier.
     */
    public static void setSeFlag(Context context, boolean enabled) {
        String appKey = CommonUtil.getAppKey(context);
        if (!headerCache.containsKey(appKey)) {
            return;
        }
        JSONObject header = headerCache.get(appKey);
        if (enabled) {
            JsonUtil.putExtValue(header, "se", "1");
        } else {
            JsonUtil.putExtValue(header, "se", null);
        }
    }

    public static void putValue(String appKey, String key, Object value) {
        try {
            JSONObject header = headerCache.get(appKey);
            JsonUtil.putExtValue(header, key, value);
        } catch (Throwable th) {
            CommonUtil.logError("Header", "", th);
        }
    }

    /**
     * Returns true only when both headers are non-null and every checked field matches. "k" and
     * "vn" must exist, because getString throws and the catch returns false. "u" and "pa" default
     * to "". Ext "abt", "ab", the decoded-key field and "as" are compared ignoring case, and "se"
     * is compared exactly. The type check fails only when both types are positive: 0 and 5 passes,
     * 3 and 5 fails.
     */
    public static boolean isSameHeader(JSONObject first, long firstType, JSONObject second, long secondType) {
        try {
            if (first != null && second != null) {
                String firstKey = first.getString("k");
                String secondKey = second.getString("k");
                String firstVersion = first.getString("vn");
                String secondVersion = second.getString("vn");
                String firstUser = JsonUtil.getStringOr(first, "u", "");
                String secondUser = JsonUtil.getStringOr(second, "u", "");
                String firstPackage = JsonUtil.getStringOr(first, "pa", "");
                String secondPackage = JsonUtil.getStringOr(second, "pa", "");
                if (!firstKey.equalsIgnoreCase(secondKey)) {
                    CommonUtil.logDebug("Header", "appkey有变化");
                    return false;
                } else if (!firstVersion.equalsIgnoreCase(secondVersion)) {
                    CommonUtil.logDebug("Header", "版本已有变化");
                    return false;
                } else if (firstType > 0 && secondType > 0) {
                    CommonUtil.logDebug("Header", "type已有变化");
                    return false;
                } else if (!firstUser.equalsIgnoreCase(secondUser)) {
                    CommonUtil.logDebug("Header", "UserId已有变化");
                    return false;
                } else if (!firstPackage.equalsIgnoreCase(secondPackage)) {
                    CommonUtil.logDebug("Header", "PackageName已有变化");
                    return false;
                } else {
                    String firstAbTestCase = JsonUtil.getExtString(first, "abt", "");
                    String firstAbTestTag = JsonUtil.getExtString(first, "ab", "");
                    String secondAbTestCase = JsonUtil.getExtString(second, "abt", "");
                    String secondAbTestTag = JsonUtil.getExtString(second, "ab", "");
                    if (!firstAbTestCase.equalsIgnoreCase(secondAbTestCase) || !firstAbTestTag.equalsIgnoreCase(secondAbTestTag)) {
                        CommonUtil.logDebug("Header", "ABTest已有变化");
                        return false;
                    } else if (!JsonUtil.getExtString(first, CommonUtil.base64Decode(HeaderKeys.encodedKey), "").equalsIgnoreCase(JsonUtil.getExtString(second, CommonUtil.base64Decode(HeaderKeys.encodedKey), ""))) {
                        return false;
                    } else {
                        if (!JsonUtil.getExtString(first, "as", "").equalsIgnoreCase(JsonUtil.getExtString(second, "as", ""))) {
                            return false;
                        }
                        if (!JsonUtil.getExtString(first, "se", "").equals(JsonUtil.getExtString(second, "se", ""))) {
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
     * Returns null when context or appKey is null. Otherwise it makes sure a header is cached,
     * updates that cached object and returns a copy. The update gives a fresh "ti", back-fills m1
     * and sid, sets the test-list field, and sets uid fields when bit 6 is set.
     */
    private static synchronized JSONObject refreshHeader(Context context, String appKey) {
        JSONObject copy;
        synchronized (HeaderBuilder.class) {
            if (context != null && appKey != null) {
                if (!headerCache.containsKey(appKey)) {
                    JSONObject createHeader = createHeader(context, appKey);
                    headerCache.put(appKey, createHeader);
                }
                JSONObject header = headerCache.get(appKey);
                if (header != null) {
                    try {
                        header.put("ti", CommonUtil.generateUniqueId());
                        // Back-fill runs only below Android Q with the safe-mode switch off. It
                        // fills m1 and sid only where the stored value is empty, never
                        // overwriting. sid is written only into an existing ext object.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !QHConfig2.isSafeModeSwitch(context)) {
                            String storedM1 = JsonUtil.getStringOr(header, "m1", null);
                            String storedSid = JsonUtil.getExtString(header, "sid", null);
                            if (TextUtils.isEmpty(storedM1)) {
                                String m1 = CommonUtil.getM1();
                                if (!TextUtils.isEmpty(m1)) {
                                    header.put("m1", m1);
                                }
                            }
                            if (TextUtils.isEmpty(storedSid)) {
                                JSONObject ext = header.optJSONObject("ext");
                                String sid = CommonUtil.getSid();
                                if (!TextUtils.isEmpty(sid) && ext != null) {
                                    ext.put("sid", sid);
                                }
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
                try {
                    TestDataSource testDataSource = QHStatAgent.sdkReporter;
                    if (testDataSource != null) {
                        String value = testDataSource.getTestList(context);
                        // An empty result becomes null, so putExtValue removes the field instead
                        // of storing "".
                        if (TextUtils.isEmpty(value)) {
                            value = null;
                        }
                        JsonUtil.putExtValue(header, CommonUtil.base64Decode(HeaderKeys.encodedKey), value);
                    }
                } catch (Throwable unused) {
                }
                // uid and uid_provider are re-read on each refresh, so a value changed in
                // preferences after creation is picked up. A null value removes the key.
                if (GlobalConfig.getLimitConfig(context).hasFlag(6)) {
                    try {
                        String uid = PrefStore.getAppString(context, "uid", null);
                        String uidProvider = PrefStore.getAppString(context, "uid_provider", null);
                        JsonUtil.putValue(header, "u", uid);
                        JsonUtil.putValue(header, "account_provider", uidProvider);
                    } catch (Throwable unused) {
                    }
                }
                try {
                    // Copies by a round trip through toString, so callers can't change the cache
                    // through the returned object. If the copy fails, the live cached object
                    // itself is returned.
                    copy = new JSONObject(header.toString());
                } catch (Throwable th) {
                    CommonUtil.logError("Header", "", th);
                    copy = header;
                }
                return copy;
            }
            return null;
        }
    }

    /**
     * A null context gives an empty object. Any exception stops filling but keeps the fields
     * already written and logs the error. If feedback bit 2 is set, the stack trace is also
     * reported through onError. Fields gated by limit bits are: mo 0, co 2, bo 3, br 4, mf 5, u 6,
     * tag 8, la 10, cp 13, and lt/lo 14 plus 15.
     */
    private static JSONObject createHeader(Context context, String appKey) {
        JSONObject header = new JSONObject();
        if (context == null) {
            CommonUtil.logError("Header", "createHeader时context对象为空");
            return header;
        }
        try {
            GlobalConfig.initContext(context);
            // The resolved context replaces the argument for every later lookup, including the
            // error report in the catch.
            context = GlobalConfig.resolveContext(context);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            BitFlags limitConfig = GlobalConfig.getLimitConfig(context);
            if (limitConfig.hasFlag(0)) {
                JsonUtil.putValue(header, "mo", Build.MODEL);
            }
            JsonUtil.putValue(header, "vc", CommonUtil.getVersionCode(context));
            JsonUtil.putValue(header, "sv", "2.18.5_1aaf24f5");
            header.put("ti", CommonUtil.generateUniqueId());
            header.put("os", "android");
            // Width comes first, for example "1080x2340".
            header.put("sc", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
            header.put("ov", CommonUtil.getOsVersion());
            if (!QHConfig2.isSafeModeSwitch(context)) {
                header.put("m1", CommonUtil.getM1());
                String sid = CommonUtil.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    JsonUtil.putExtValue(header, "sid", sid);
                }
            }
            header.put("m2", CommonUtil.getM2(context));
            JsonUtil.putExtValue(header, "aaid", CommonUtil.getAndroidId());
            JsonUtil.putExtValue(header, "ldid", CommonUtil.getLDId());
            JsonUtil.putExtValue(header, "haros", CommonUtil.isOhos());
            if (limitConfig.hasFlag(13)) {
                header.put("cp", CommonUtil.getCpuName());
            }
            // "sn" always starts at 0. "ls" and "ts" are read from the session preferences.
            header.put("sn", 0);
            header.put("ls", PrefsUtil.getLong(context, "QH_SDK_sessionID", "TotalSession"));
            header.put("ts", PrefsUtil.getLong(context, "QH_SDK_sessionID", "TodaySession"));
            if (limitConfig.hasFlag(3)) {
                header.put("bo", Build.BOARD);
            }
            header.put("ct", System.currentTimeMillis());
            if (limitConfig.hasFlag(2)) {
                header.put("co", Locale.getDefault().getCountry());
            }
            header.put("n", CommonUtil.getAppName(context));
            header.put("ne", CommonUtil.getNetworkType(context));
            if (limitConfig.hasFlag(5)) {
                header.put("mf", Build.MANUFACTURER);
            }
            if (limitConfig.hasFlag(4)) {
                header.put("br", Build.BRAND);
            }
            if (limitConfig.hasFlag(10)) {
                header.put("la", Locale.getDefault().getLanguage());
            }
            header.put("ch", CommonUtil.getChannel(context));
            header.put("pa", context.getPackageName());
            header.put("k", appKey);
            if (limitConfig.hasFlag(8)) {
                header.put("tag", PrefStore.getAppString(context, "tag", null));
                addTags(context, header);
            }
            if (limitConfig.hasFlag(6)) {
                header.put("u", PrefStore.getAppString(context, "uid", null));
            }
            header.put("vn", GlobalConfig.getAppVersion());
            header.put("lv", GlobalConfig.getLastVersion());
            // lt and lo are written together, only when both bits are set and both values are
            // non-null.
            if (limitConfig.hasFlag(14) && limitConfig.hasFlag(15)) {
                String serverUrl = QHConfig2.getServerUrl();
                String appId = QHConfig2.getAppId();
                if (serverUrl != null && appId != null) {
                    header.put("lt", serverUrl);
                    header.put("lo", appId);
                }
            }
            JsonUtil.putExtValue(header, "tz", GlobalConfig.getTimezoneOffsetHours());
            JsonUtil.putExtValue(header, "abt", PrefStore.getAppString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil.putExtValue(header, "ab", PrefStore.getAppString(GlobalConfig.getAppContext(), "AbTestTag", null));
            JsonUtil.putExtValue(header, "cid", "30167990f1ead945f0e301515bab96fdba3ceb60");
            String sdkVersion = CommonUtil.getSdkVersion();
            if (!TextUtils.isEmpty(sdkVersion)) {
                JsonUtil.putExtValue(header, "ldsv", sdkVersion);
            }
        } catch (Throwable th) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(context, CommonUtil.getStackTrace(th), "dcsdk");
            }
            CommonUtil.logError("Header", "", th);
        }
        return header;
    }

    /**
     * Produces one-based names: index 0 gives "tag1" and index 9 gives "tag10".
     */
    private static String tagKey(int index) {
        return "tag" + (index + 1);
    }

    /**
     * Each call returns a separate copy with a new "ti", so two calls never give identical
     * headers.
     */
    public static JSONObject getHeader(Context context, String appKey) {
        return refreshHeader(context, appKey);
    }
}
