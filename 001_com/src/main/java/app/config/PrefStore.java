/*
 * Wraps Android SharedPreferences for the SDK. Values are read and written by key in a named file,
 * by default QH_SDK_UserData with the app key appended, so each app key gets its own file. Read
 * failures return the caller's default and write failures return false; both report the stack
 * trace through QHStatAgent only when feedback flag 3 is set. upgradePreferences copies the legacy
 * unkeyed files into the keyed default file once per file. The upload-flag and tag helpers are
 * thin key wrappers over that default file.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.Map;
import java.util.Set;

public final class PrefStore {
    @SuppressLint("InlinedApi")
    private static SharedPreferences getPreferences(
            Context ctx, String filename, boolean withKey) {

        if (filename == null) {
            filename = "QH_SDK_UserData";
        }

        // With withKey false the file is opened under its bare name, which is how
        // upgradePreferences reads the legacy files.
        String storeKey = withKey ? buildFileName(ctx, filename) : filename;
        Context appContext = GlobalConfig.resolveContext(ctx);

        // MODE_PRIVATE limits the file to this app's own user ID.
        return appContext.getSharedPreferences(storeKey, Context.MODE_PRIVATE);
    }

    // ===================================================================
    // 公开读取接口
    // ===================================================================

    public static String getAppString(Context ctx, String key, String defaultVal) {
        // Reads from the keyed default file.
        return getStringInFile(null, ctx, key, defaultVal, true);
    }

    public static String getStringInFile(String filename, Context ctx, String key,
                                  String defaultVal, boolean withKey) {
        CommonUtil.logDebug("SPUtils",
                "getString fileName: " + filename + " context: " + ctx
                        + " key: " + key + " default: " + defaultVal + " useAppKey:" + withKey);

        try {
            return getPreferences(ctx, filename, withKey).getString(key, defaultVal);
        } catch (Throwable t) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.onError(ctx, CommonUtil.getStackTrace(t), "dcsdk");
            }
            return defaultVal;
        }
    }

    public static Boolean getBoolean(String filename, Context ctx, String key,
                               Boolean defaultVal) {
        Boolean result = defaultVal;

        CommonUtil.logDebug("SPUtils",
                "getBoolean fileName: " + filename + "key: " + key
                        + " defaultObject: " + defaultVal + " useAppKey： true");

        try {
            // getBoolean takes a primitive default, so a null defaultVal fails to unbox inside the
            // try, the catch runs and null is returned.
            result = getPreferences(ctx, filename, true).getBoolean(key, defaultVal);
        } catch (Throwable t) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.onError(ctx, CommonUtil.getStackTrace(t), "dcsdk");
            }
        }

        return result;
    }

    public static Long getLong(Context ctx, String key, Long defaultVal) {
        Long result = defaultVal;
        CommonUtil.logDebug("SPUtils",
                "getString fileName: " + null + " context: " + ctx
                        + " key: " + key + " default: " + defaultVal
                        + " useAppKey:" + true);
        try {
            // Follows the same unboxing rule as getBoolean: a null defaultVal ends in the catch
            // and null is returned.
            result = getPreferences(ctx, null, true).getLong(key, defaultVal);
        } catch (Throwable t) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.onError(ctx, CommonUtil.getStackTrace(t), "dcsdk");
            }
        }
        return result;
    }

    // ===================================================================
    // 公开写入接口
    // ===================================================================

    public static void putAppValue(String filename, Context ctx, String key, Object value) {
        // Writes to the keyed file named by filename, or to the default file when filename is
        // null.
        putValueInFile(filename, ctx, key, value, true);
    }

    public static void putValueInFile(String filename, Context ctx, String key,
                               Object value, boolean withKey) {
        putValue(ctx, filename, key, value, withKey);
    }

    public static boolean removeValue(Context ctx, String key) {
        String cacheFileName = null;
        CommonUtil.logDebug("SPUtils",
                "removeValue: fileName: " + cacheFileName
                        + " key: " + key + " useAppKey: " + true);

        SharedPreferences prefs = getPreferences(ctx, cacheFileName, true);
        boolean result = false;

        // Only an existing key is removed and committed; an absent key returns false. Unlike the
        // other accessors, exceptions here propagate to the caller.
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            result = editor.commit();
        }
        return result;
    }

    private static boolean putValue(Context ctx, String filename, String key,
                                    Object value, boolean withKey) {
        boolean result = false;
        CommonUtil.logDebug("SPUtils",
                "putValue: fileName: " + filename + " key: " + key
                        + " value: " + value + " withAppKey: " + withKey);
        try {
            SharedPreferences.Editor editor =
                    getPreferences(ctx, filename, withKey).edit();
            // A null value goes through putString(key, null), which SharedPreferences treats as
            // removing the key.
            if (value == null) {
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (int) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (long) value);
            } else {
                // Any other type, such as Double, is stored as its toString text and reads back
                // only as a String.
                editor.putString(key, value.toString());
            }

            // commit writes synchronously and its result is returned; a thrown error leaves the
            // result false.
            result = editor.commit();
        } catch (Throwable t) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.onError(ctx, CommonUtil.getStackTrace(t), "dcsdk");
            }
            CommonUtil.logError("SPUtils", "", t);
        }
        return result;
    }

    // ===================================================================
    // 数据迁移
    // ===================================================================

    public static void upgradePreferences(Context ctx) {
        try {
            String[] fileNames = {
                    "QH_SDK_UserData",
                    "QH_SDK_ReportPolicy",
                    "QH_SDK_TIMES"
            };

            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                String updateTagKey = "KEY_SP_UPDATE_TAG" + fileName;
                // The tag is kept in the keyed default file; once it is present, that legacy file
                // is skipped on later calls.
                String updated = getAppString(ctx, updateTagKey, null);
                SharedPreferences oldPrefs = getPreferences(ctx, fileName, false);
                SharedPreferences.Editor newEditor =
                        getPreferences(ctx, null, true).edit();

                if (updated == null) {
                    Map<String, ?> allEntries = oldPrefs.getAll();
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        Object rawValue = entry.getValue();
                        String rawKey = entry.getKey();

                        // Each supported type is copied with its matching putter; Set values are
                        // left out.
                        if (rawValue instanceof String) {
                            newEditor.putString(rawKey, (String) rawValue);
                        } else if (rawValue instanceof Set) {
                            // skip
                        } else if (rawValue instanceof Integer) {
                            newEditor.putInt(rawKey, (int) rawValue);
                        } else if (rawValue instanceof Long) {
                            newEditor.putLong(rawKey, (long) rawValue);
                        } else if (rawValue instanceof Float) {
                            newEditor.putFloat(rawKey, (float) rawValue);
                        } else if (rawValue instanceof Boolean) {
                            newEditor.putBoolean(rawKey, (boolean) rawValue);
                        }

                        // The tag is written once per entry, so a legacy file with no entries is
                        // never tagged and is read again on every call.
                        newEditor.putString(updateTagKey, "Y");
                    }

                    // Committed even when nothing was copied; a failed commit is logged and, with
                    // flag 3 set, reported.
                    if (!newEditor.commit()) {
                        if (CommonUtil.isFlagSet(
                                GlobalConfig.getFeedback(), 3)) {
                            QHStatAgent.onError(ctx, "升级SharedPreferences失败", "dcsdk");
                        }
                        CommonUtil.logError("SPUtils", "升级SharedPreferences失败");
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    // ===================================================================
    // 上传标记
    // ===================================================================

    public static synchronized void setUploadFlag(Context ctx, String flag) {
        // Any non-empty flag marks an upload as needed. The three flag methods are synchronized on
        // the class, so a check cannot interleave with a set or a clear.
        putAppValue(null, ctx, "KEY_SP_NEED_UPLOAD_IMMEDIATELY", flag);
    }

    public static synchronized boolean needsImmediateUpload(Context ctx) {
        String flag = getAppString(ctx, "KEY_SP_NEED_UPLOAD_IMMEDIATELY", "");
        // A missing key reads as "", so only a stored non-empty string counts.
        return !TextUtils.isEmpty(flag);
    }

    public static synchronized void clearUploadFlag(Context ctx) {
        removeValue(ctx, "KEY_SP_NEED_UPLOAD_IMMEDIATELY");
    }

    private static String buildFileName(Context ctx, String prefix) {
        if (prefix == null) {
            prefix = "QH_SDK_UserData";
        }
        // For example, QH_SDK_ReportPolicy plus the app key; a null prefix falls back to
        // QH_SDK_UserData.
        return prefix + CommonUtil.getAppKey(ctx);
    }

    // ===================================================================
    // 标签 tag1..tag10
    // ===================================================================

    public static void putTag(Context ctx, String value, int index) {
        // Index 0 writes tag1 and index 9 writes tag10. The index is not range-checked, but
        // getTags reads only tag1 to tag10.
        putAppValue(null, ctx, "tag" + (index + 1), value);
    }

    /** The ten tag slots, null where none is set. */
    public static String[] getTags(Context ctx) {
        String[] tags = new String[10];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = getAppString(ctx, "tag" + (i + 1), null);
        }
        return tags;
    }
}
