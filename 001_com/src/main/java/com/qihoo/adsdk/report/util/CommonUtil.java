/*
 * Static helpers for a statistics-reporting SDK: they decide whether and when to upload, look up
 * and cache identifiers from LDSdk and the package manager, compress and encode payloads, and wrap
 * logging and HTTP calls. Most identifier getters store their first good result in a static field,
 * so the first call does the work and later calls return the cached value. fetchM2 tries four
 * sources in turn: its in-memory value, GlobalConfig's stored copy, LDSdk, and then a hash of the
 * Android ID. startReporting checks three QHConfig2 modes and only then calls scheduleUpload,
 * which starts an immediate or delayed upload through UploadScheduler and then calls
 * ControlUpdater. packageManager and packageInfo are shared caches that several getters fill
 * lazily, and init can fill them ahead of time.
 */
package com.qihoo.adsdk.report.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.HttpClient;
import net.HttpResult2;
import app.task.UploadTask;

import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.HeaderKeys;
import app.config.Md5Util;
import app.config.PrefStore;
import app.config.PrefStore;

import app.stats.EventReporter;

import app.control.ControlUpdater;
import upload.UploadScheduler;

import unnamed.ProxyHttpConnection;

@SuppressLint("SimpleDateFormat")
public final class CommonUtil {

    /**
     * Delegates to the per-context UploadScheduler instance; what a flush involves is defined
     * there.
     */
    public static void flushReports(Context context) {
        UploadScheduler.getInstance(context).flush();
    }

    /**
     * A null argument is ignored, and every Throwable from close is swallowed, so a close failure
     * inside a finally block never reaches the caller.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Cache for getProcessName. Once it is non-empty it is returned for every pid, not only for
     * the pid that filled it.
     */
    private static String processName = null;


    /**
     * Filled lazily by whichever of checkPermission, readMetaData, getAppName, init or the version
     * getters runs first, and reused after that.
     */
    private static PackageManager packageManager = null;
    /**
     * Package info for this app's own package. getVersionName, getVersionCode and getAppUid load
     * it when it is null, and each of them reassigns packageManager while doing so.
     */
    private static PackageInfo packageInfo = null;


    /**
     * Passing HeaderKeys.RECEIVER_PERMISSION means only receivers that hold that permission get
     * the intent.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent, HeaderKeys.RECEIVER_PERMISSION);
    }

    /**
     * 由当前时间和自增序号生成聚合id标识
     *
     * @return 聚合id
     */
    public static String generateUniqueId() {
        // The counter is appended to the milliseconds with no separator. For example, time 1000
        // with sequence 7 gives "10007". The counter is a plain static long that is incremented
        // without locking.
        return String.valueOf(System.currentTimeMillis()) + (sequence++);
    }


    /**
     * Counter for generateUniqueId. It starts at 0 and lasts as long as the process.
     */
    private static long sequence = 0;

    /**
     * Public entry point to the lookup chain in fetchM2.
     */
    public static String getM2(Context context) {
        return fetchM2(context);
    }


    /**
     * 获取自定义渠道
     *
     * @param context 上下文环境
     * @return 自定义渠道
     */
    public static String getChannel(Context context) {
        // A channel set on QHStatAgent takes priority. Otherwise the DC_CHANNEL manifest meta-data
        // is read once and kept in channel, so an empty result from readMetaData is also cached
        // and the manifest is not read again.
        String agentChannel = QHStatAgent.getChannel(context);
        if (agentChannel == null) {
            if (channel == null) {
                channel = readMetaData(context, "DC_CHANNEL");
            }
            return channel;
        } else {
            return agentChannel;
        }
    }


    /**
     * Cache for getAppUid. The value -1 means not yet resolved, and it stays -1 while lookups
     * fail.
     */
    private static int uid = -1;

    /**
     * Once a non-empty key is set here, getAppKey stops reading DC_APPKEY from the manifest.
     */
    public static void setAppKey(String value) {
        appKey = value;
    }

    /**
     * Fast mode uploads at once; otherwise the upload waits for GlobalConfig's delay.
     * ControlUpdater.update runs after either path. Any Throwable is caught and is posted as error
     * info only when bit 2 of GlobalConfig's flags is set.
     */
    public static void scheduleUpload(Context context, boolean fastMode) {
        try {
            if (fastMode) {
                logDebug("QHStatAgent", "immediately");
                UploadScheduler.getInstance(context).uploadNow();
            } else {
                long delay = GlobalConfig.getUploadDelay(context);
                UploadScheduler.getInstance(context).uploadDelayed(delay);
            }
            ControlUpdater.update(context);
        } catch (Throwable t) {
            // isFlagSet(flags, 2) tests the mask 1<<2 = 4. For example, flags 6 (binary 110)
            // passes and flags 3 (binary 011) does not.
            if (isFlagSet(GlobalConfig.getFlags(), 2)) {
                QHStatAgent.postErrorInfo(context, getStackTrace(t), "dcsdk");
            }
        }
    }

    /**
     * Runs on EventReporter's executor instead of the caller's thread. It stores the key/tag pair
     * in PrefStore with a null store name and also in HeaderBuilder.
     */
    public static void reportAsync(final Context context, final String key, final int tag) {
        UploadTask task = new UploadTask(true) {
            @Override
            public final void runTask() {
                PrefStore.putAppValue(null, context, key, tag);
                HeaderBuilder.putTag(context, key, tag);
            }
        };
        EventReporter.getExecutor(context).execute(task);
    }

    /**
     * Each of three guards returns early: reporting cancelled, safe mode on for this context, or
     * test mode. Scheduling happens only when all three are false. Failures are handled by the
     * same flag-gated error post as scheduleUpload.
     */
    public static void startReporting(Context context, boolean fastMode) {
        try {
            if (QHConfig2.isReportCancelled()) {
                logDebug("isManualMode", "true");
                return;
            }

            if (QHConfig2.isSafeModeOn(context)) {
                logDebug("isSafeMode", "true");
                return;
            }

            if (QHConfig2.isTestMode()) {
                logDebug("isRecorderMode", "true");
                return;
            }
            // This line is reached only after all three guards have passed.
            logDebug("isManualMode", "false");

            scheduleUpload(context, fastMode);
        } catch (Throwable t) {
            if (isFlagSet(GlobalConfig.getFlags(), 2)) {
                QHStatAgent.postErrorInfo(context, getStackTrace(t), "dcsdk");
            }
        }

    }

    /**
     * The platform default charset is used only if the UTF-8 call throws. A null src throws
     * NullPointerException again from the fallback call.
     */
    public static byte[] toUtf8Bytes(String src) {
        try {
            return src.getBytes("UTF-8");

        } catch (Throwable e) {
            return src.getBytes();
        }
    }

    /**
     * The table is uppercase, but bytesToHex lowercases its output at the end.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first. Byte -1 gives "ff" and byte 10 gives
     * "0a". The output is twice the input length, and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];

        int temp;
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns a negative byte such as -16 into 240, so the shift gives
            // index 15 instead of a sign-extended negative value.
            temp = bytes[i] & 255;
            chars[i * 2] = hexDigits[temp >>> 4];
            chars[i * 2 + 1] = hexDigits[temp & 15];
        }

        return (new String(chars)).toLowerCase();
    }

    /**
     * Classifies the last value getAndroidId read from LDSdk: Null for null or empty, AllZero for
     * the sixteen-zero string, Normal for anything else.
     */
    public enum AndroidIdType {Normal, AllZero, Null}

    /**
     * The result is gzip of the UTF-8 bytes, then Base64 with no line breaks. Null or empty input
     * gives an empty compressed array and therefore empty Base64.
     */
    public static byte[] gzipBase64Bytes(String s) throws Exception {


        byte[] bytes = gzipCompress(s);
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * Base64 output is pure ASCII, so decoding it as UTF-8 loses nothing.
     */
    public static String gzipBase64String(String s) throws Exception {
        return bytesToUtf8String(gzipBase64Bytes(s));
    }

    /**
     * The decoded bytes are turned into a String with the platform default charset, whereas
     * base64Encode encodes from UTF-8.
     */
    public static String base64Decode(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP));
    }

    /**
     * Only the three codes that getNetworkType produces are kept: -101 for Wi-Fi, -102 for mobile
     * and -1 for disconnected. Every other value, including 0, becomes 0.
     */
    private static int normalizeNetworkType(int networkType) {
        int ntype = networkType;
        switch (networkType) {
            case -102:
            case -101:
            case -1:
                break;
            default:
                ntype = 0;
        }

        return ntype;
    }

    /**
     * getNetworkType returns only 0, -1, -101 or -102, so normalizing here leaves its value
     * unchanged.
     */
    public static int getNetworkTypeCode(Context context) {
        return normalizeNetworkType(getNetworkType(context));
    }

    /**
     * Does nothing unless QHStatAgent logging is enabled. "QHStatAgent_" is prefixed to the tag
     * unless the tag already starts with "QHStatAgent", so "CommonUtil" becomes
     * "QHStatAgent_CommonUtil". The message gets a fixed build label in front. Any failure,
     * including a null tag, is swallowed.
     */
    public static void logError(String tag, String message) {
        if (!QHStatAgent.isLoggingEnabled()) {
            return;
        }
        try {


            Log.e(tag.startsWith("QHStatAgent") ? tag : "QHStatAgent_" + tag, "2.18.5_1aaf24f5 " + message);
        } catch (Throwable t) {

        }
    }

    /**
     * Uses the same gating, tag prefixing and label as the two-argument form, and Log appends the
     * throwable's stack trace.
     */
    public static void logError(String tag, String message, Throwable error) {
        if (!QHStatAgent.isLoggingEnabled()) {
            return;
        }
        try {


            Log.e(tag.startsWith("QHStatAgent") ? tag : "QHStatAgent_" + tag, "2.18.5_1aaf24f5 " + message, error);
        } catch (Throwable t) {

        }
    }

    /**
     * Warning-level counterpart that follows the same gating, tag prefixing and build-label rules.
     */
    public static void logWarning(String tag, String message, Throwable error) {
        if (!QHStatAgent.isLoggingEnabled()) {
            return;
        }
        try {
            Log.w(tag.startsWith("QHStatAgent") ? tag : "QHStatAgent_" + tag, "2.18.5_1aaf24f5 " + message, error);
        } catch (Throwable t) {

        }
    }

    /**
     * Debug messages start with the calling thread's id in parentheses, for example "(12) true",
     * instead of the build label.
     */
    public static void logDebug(String tag, String message) {
        try {
            if (QHStatAgent.isLoggingEnabled()) {
                Log.d(tag.startsWith("QHStatAgent") ? tag : "QHStatAgent_" + tag, "(" + Thread.currentThread().getId() + ") " + message);
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Null or empty input returns an empty array and writes no gzip header. finish writes the
     * remaining deflated data and the trailer before toByteArray, so the bytes form a complete
     * stream. The three fatal errors are rethrown as plain Exceptions named after the error.
     */
    private static byte[] gzipCompress(String s) throws Exception {
        try {
            if (s != null && s.length() != 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gos = new GZIPOutputStream(baos);
                gos.write(toUtf8Bytes(s));
                gos.finish();
                gos.close();
                byte[] bs = baos.toByteArray();
                baos.close();
                return bs;
            } else {
                return new byte[0];
            }
        } catch (OutOfMemoryError t) {
            throw new Exception("OutOfMemoryError");
        } catch (InternalError t) {
            throw new Exception("InternalError");
        } catch (StackOverflowError t) {
            throw new Exception("StackOverflowError");
        }

    }

    /**
     * The manifest is read only while the cached key is empty. readMetaData returns "" for a
     * missing key, so a missing DC_APPKEY is looked up again on every call.
     */
    public static String getAppKey(Context context) {
        if (appKey.length() > 0) {
            return appKey;
        } else {
            appKey = readMetaData(context, "DC_APPKEY");
            return appKey;
        }
    }

    /**
     * Has no manifest fallback. It returns "" until setAppKey or getAppKey has stored a key.
     */
    public static String getCachedAppKey() {
        return appKey;
    }

    /**
     * Cache for the manifest fallback in getChannel; it is null until the first read.
     */
    private static String channel;
    /**
     * Stays empty until getM1 hashes a non-empty device id.
     */
    private static String m1 = "";
    /**
     * Cache for getSid; it follows the same fill-once pattern as m1.
     */
    private static String serialId = "";

    /**
     * fetchM2 recomputes this value whenever it is null, empty or equal to the rejected constant.
     */
    private static String m2 = null;

    /**
     * Three states: null means not yet probed; after the first probe the answer is fixed for the
     * life of the process.
     */
    private static Boolean m2FromLdSdkSupported = null;

    /**
     * Three states that mirror the persisted "M2IsFromLdSdk" preference; null until it is set or
     * loaded.
     */
    private static Boolean m2IsFromLdSdk = null;

    /**
     * Updates the in-memory value and the "QH_SDK_M2" store together, so getM2FromLdSdk gives the
     * same answer after a restart.
     */
    private static void saveM2FromLdSdk(Context context, boolean isFromLdSdk) {
        logDebug("CommonUtil", "saveM2IsFromLdSdkValue value: " + isFromLdSdk);
        CommonUtil.m2IsFromLdSdk = isFromLdSdk;
        PrefStore.putAppValue("QH_SDK_M2", context, "M2IsFromLdSdk", isFromLdSdk);
    }

    /**
     * Hashes the LDSdk device id with Md5Util and caches the hash. An empty id or an exception
     * returns "" without caching anything, so the next call tries again.
     */
    public static String getM1() {
        if (!TextUtils.isEmpty(m1)) {
            return m1;
        }

        try {
            String deviceId = getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                m1 = Md5Util.md5(deviceId);
                return m1;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getM1", e);
        }

        return "";
    }

    private static String appKey = "";

    /**
     * Asks LDSdk again on every call while the cached value is null or empty. A thrown error
     * leaves ldId unchanged, so the result can be null.
     */
    public static String getLDId() {

        if (TextUtils.isEmpty(ldId)) {
            try {
                ldId = LDSdk.getLDId();
            } catch (Throwable t) {
                logError("CommonUtil", "getLDId", t);
            }
        }

        return ldId;
    }


    /**
     * volatile makes a value written by one thread visible to other threads reading the cache. The
     * writes themselves are not synchronized.
     */
    private static volatile String androidId = "";

    /**
     * Set only when LDSdk.getAndroidId returns without throwing; null before that.
     */
    private static AndroidIdType androidIdType = null;

    /**
     * Returns null until getAndroidId has completed a lookup at least once.
     */
    public static AndroidIdType getAndroidIdType() {
        logDebug("CommonUtil", "getAndroidIdType: " + androidIdType);
        return androidIdType;
    }

    /**
     * Filled by getLDId. It may stay null if LDSdk throws.
     */
    private static volatile String ldId = null;

    /**
     * A non-empty cached value is returned directly. Otherwise LDSdk is asked and the result's
     * type is recorded. An empty or failed result is not cached and is returned as sixteen zeros,
     * so callers see the same string for an all-zero id and for no id.
     */
    public static String getAndroidId() {

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            String id = LDSdk.getAndroidId();
            // The value is stored before it is classified, so a null result leaves androidId null.
            // The TextUtils checks treat null the same as empty.
            androidId = id;
            if (TextUtils.isEmpty(id)) {
                androidIdType = AndroidIdType.Null;
            } else if (TextUtils.equals(id, "0000000000000000")) {
                androidIdType = AndroidIdType.AllZero;
            } else {
                androidIdType = AndroidIdType.Normal;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getAndroidId", e);
        }
        // Callers never get null or empty back. useAndroidIdForM2 compares against exactly this
        // string.
        if (TextUtils.isEmpty(androidId)) {
            return "0000000000000000";
        }

        return androidId;
    }

    /**
     * Checks the permission against this app's own package. Any failure, such as a null context,
     * is logged and reported as not granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable tr) {
            logError("CommonUtil", "checkPermissions", tr);
        }
        return false;
    }

    /**
     * The result is remembered after the first probe. getMethod throws when LDSdk has no public
     * no-argument getM2, and any Throwable, including a missing LDSdk class, marks the feature as
     * unsupported.
     */
    private static boolean isLdSdkM2Supported() {
        if (m2FromLdSdkSupported != null) {
            return m2FromLdSdkSupported;
        }
        try {
            String ldSdkVersion = LDSdk.SDK_VERSION;
            LDSdk.class.getMethod("getM2");
            m2FromLdSdkSupported = true;
        } catch (Throwable e) {
            logDebug("CommonUtil", "未检测到LDSDK中存在获取M2的方法，建议尽快升级LDSDK 5.0.0及以上版本");
            m2FromLdSdkSupported = false;
        }
        return m2FromLdSdkSupported;
    }

    /**
     * Tries, in order, the in-memory value, GlobalConfig's stored copy, and a regenerated value
     * from LDSdk or the Android ID. At each of the first two stages the fixed hex constant is
     * rejected just like an empty value, so the next stage runs. Any Throwable returns "" and
     * leaves m2 as it was assigned so far.
     */
    private static String fetchM2(Context context) {
        try {

            if (!TextUtils.isEmpty(m2) && !TextUtils.equals(m2, "1e4a1b03d1b6cd8a174a826f76e009f4")) {
                return m2;
            }

            // The stored copy overwrites m2 even when it is rejected; the regeneration step then
            // replaces it.
            m2 = GlobalConfig.getCachedM2(context);
            if (!TextUtils.isEmpty(m2) && !TextUtils.equals(m2, "1e4a1b03d1b6cd8a174a826f76e009f4")) {
                return m2;
            }

            boolean supported = isLdSdkM2Supported();
            logDebug("CommonUtil", "isGetM2FromLD is " + supported);
            if (supported) {
                useLdSdkForM2(context);
            } else {
                useAndroidIdForM2(context);
            }
            // Can be null, for example after the safe-mode branch in useAndroidIdForM2, or the
            // rejected value if LDSdk returned it.
            return m2;
        } catch (Throwable t) {
            logError("CommonUtil", "", t);
            return "";
        }
    }

    /**
     * Records LDSdk as the source even when its value is empty or rejected. Only an acceptable
     * value is persisted, so a bad value is fetched again on the next call.
     */
    private static void useLdSdkForM2(Context context) {
        m2 = LDSdk.getM2();
        saveM2FromLdSdk(context, true);
        if (!TextUtils.isEmpty(m2) && !TextUtils.equals(m2, "1e4a1b03d1b6cd8a174a826f76e009f4")) {
            GlobalConfig.saveM2(context, m2);
        }
    }

    /**
     * A real Android ID becomes its MD5 hash. The all-zero placeholder gives null in safe mode
     * (nothing persisted) and otherwise the MD5 of getLDId. Every branch records the source as not
     * LDSdk.
     */
    private static void useAndroidIdForM2(Context context) {
        String id = getAndroidId();
        if (id.equals("0000000000000000")) {
            if (QHConfig2.isSafeModeOn(context)) {
                logDebug("CommonUtil", "is in SafeModel, m2 return null");
                m2 = null;
            } else {
                String lDId = getLDId();
                m2 = Md5Util.md5(lDId);
                GlobalConfig.saveM2(context, m2);
            }
        } else {
            m2 = Md5Util.md5(id);
            GlobalConfig.saveM2(context, m2);
        }
        saveM2FromLdSdk(context, false);
    }

    /**
     * Checks memory first, then the persisted preference, which defaults to false. A fresh install
     * with nothing saved therefore reports false, and that answer is then cached.
     */
    public static boolean getM2FromLdSdk(Context context) {
        logDebug("CommonUtil", "mM2IsFromLdSdk: " + m2IsFromLdSdk);
        if (m2IsFromLdSdk != null) {
            return m2IsFromLdSdk.booleanValue();
        }
        m2IsFromLdSdk = PrefStore.getBoolean("QH_SDK_M2", context, "M2IsFromLdSdk", Boolean.FALSE);
        logDebug("CommonUtil", "mM2IsFromLdSdk: " + m2IsFromLdSdk);

        return m2IsFromLdSdk;
    }

    /**
     * Turns both a null result and a thrown lookup into "", so the isEmpty check in getM1 covers
     * both cases.
     */
    private static String getDeviceId() {
        String DC_DEVICE_ID = null;
        try {
            DC_DEVICE_ID = LDSdk.getDeviceId();
        } catch (Throwable t) {
            logWarning("CommonUtil", "getDeviceId", t);
        }

        return DC_DEVICE_ID == null ? "" : DC_DEVICE_ID;
    }

    /**
     * Same fill-once MD5 pattern as getM1, applied to getSerial.
     */
    public static String getSid() {

        if (!TextUtils.isEmpty(serialId)) {
            return serialId;
        }

        try {
            String serial = getSerial();
            if (!TextUtils.isEmpty(serial)) {
                serialId = Md5Util.md5(serial);
                return serialId;
            }
        } catch (Exception e) {
            logError("CommonUtil", "getSid", e);
        }

        return "";
    }

    /**
     * A null result or a caught exception both give "".
     */
    private static String getSerial() {
        String serial = "";

        try {
            serial = LDSdk.getSerial();
        } catch (Exception e) {
            logWarning("CommonUtil", "getDeviceSerial", e);
        }
        if (serial == null) {
            serial = "";
        }

        return serial;
    }

    /**
     * Returns null when LDSdk throws.
     */
    public static String getSdkVersion() {
        String version = null;
        try {
            version = LDSdk.getSdkVersion();
        } catch (Throwable e) {
        }

        return version;
    }

    //获取网络类型
    public static int getNetworkType(Context context) {
        // Result codes: -101 for connected Wi-Fi, -102 for connected mobile, -1 for no active
        // network or one that is not connected, and 0 for a connected network of another type or a
        // failed lookup.
        int connectionType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Both conditions must hold, so a network that is available but still connecting
            // counts as -1.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {

                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    connectionType = -101;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    connectionType = -102;
                }
            } else {
                connectionType = -1;
            }
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }
        return connectionType;
    }

    /**
     * Requires the INTERNET permission to be granted to this package. Unlike getNetworkType, only
     * isAvailable is checked, so a network that is still connecting counts as available. Any
     * failure returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            context = context.getApplicationContext();
            if (checkPermission(context, "android.permission.INTERNET")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return true;
                } else {
                    logError("CommonUtil", "Network error");
                    return false;
                }
            }

            logError("CommonUtil", "lost----> android.permission.INTERNET");
            return false;
        } catch (Throwable e) {
            logError("CommonUtil", "", e);
        }

        return false;
    }

    /**
     * UTF-8 support is required on every Java platform, so the empty-string fallback is not
     * expected to be used.
     */
    public static String base64Encode(String s) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Counterpart of toUtf8Bytes: the platform default charset is used only if UTF-8 decoding
     * throws.
     */
    public static String bytesToUtf8String(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (Throwable e) {
            return new String(bytes);
        }
    }

    /**
     * Every miss returns "": a null context, no metaData bundle, a missing key, a null value or a
     * failed lookup. Non-string values are converted with toString, so integer meta-data 123
     * becomes "123". The result is trimmed.
     */
    private static String readMetaData(Context context, String metaDataName) {
        if (context == null) {
            return "";
        }

        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData == null) {
                    return "";
                }

                if (!applicationInfo.metaData.containsKey(metaDataName)) {
                    return "";
                }

                Object value = applicationInfo.metaData.get(metaDataName);
                if (value == null) {
                    return "";
                }

                return value.toString().trim();
            }
        } catch (Throwable tr) {
            logError("CommonUtil", "Could not read " + metaDataName + " meta-data from AndroidManifest.xml.", tr);
        }

        return "";
    }

    /**
     * Any failure while reading from PrefStore is logged and defaultValue is returned.
     */
    public static long getLongPref(Context context, String key, long defaultValue) {
        try {
            return PrefStore.getLong(context, key, defaultValue);
        } catch (Throwable t) {
            logError("CommonUtil", "", t);
            return defaultValue;
        }
    }

    /**
     * Runs on EventReporter's executor. It stores the tag app-wide and also records it in
     * HeaderBuilder under the app key, which is resolved on the executor thread when the task
     * runs.
     */
    public static void sendTag(final Context context, final String value) {
        UploadTask task = new UploadTask(true) {
            @Override
            public final void runTask() {
                PrefStore.putAppValue(null, context, "tag", value);
                HeaderBuilder.putHeaderValue(context, CommonUtil.getAppKey(context), "tag", value);
            }
        };
        EventReporter.getExecutor(context).execute(task);
    }

    public static int getLocalReportPolicy(Context context) {
        // Defaults to 1 when nothing is stored; the long is narrowed to int.
        return (int) getLongPref(context, "local_report_policy", 1L);
    }

    /**
     * Chooses GlobalConfig's limit by network: mobile, Wi-Fi, or the default limit for
     * disconnected and other network types.
     */
    public static long getUploadLimit(Context context, QHStatAgent.DataUploadLevel level) {
        int networkType = CommonUtil.getNetworkType(context);
        switch (normalizeNetworkType(networkType)) {
            case -102:
                return GlobalConfig.getMobileUploadLimit(context, level);
            case -101:
                return GlobalConfig.getWifiUploadLimit(context, level);
            default:
                return GlobalConfig.getDefaultUploadLimit(context, level);
        }
    }

    /**
     * The uid is cached once it is non-negative. A failed lookup returns -1 and is retried on the
     * next call.
     */
    private static int getAppUid(Context context) {
        if (uid >= 0) {
            return uid;
        } else {
            try {
                if (packageInfo == null) {
                    packageManager = context.getPackageManager();
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                }
                uid = packageInfo.applicationInfo.uid;
            } catch (Throwable t) {
                logError("CommonUtil", "", t);
            }

            return uid;
        }
    }

    /**
     * Both keys are always present, and both are 0 when the uid cannot be resolved. The values are
     * TrafficStats' cumulative byte counts for this uid, which the platform reports as -1 when
     * unsupported.
     */
    public static HashMap<String, Long> getTrafficStats(Context context) {
        HashMap<String, Long> retParams = new HashMap<String, Long>();
        retParams.put("up", 0L);
        retParams.put("dn", 0L);
        int uid = getAppUid(context);
        if (uid < 0) {
            retParams.put("up", 0L);
            retParams.put("dn", 0L);
        } else {
            long downBytes = TrafficStats.getUidRxBytes(uid);
            long upBytes = TrafficStats.getUidTxBytes(uid);
            retParams.put("up", upBytes);
            retParams.put("dn", downBytes);

        }

        return retParams;
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Casting the label to String throws if the label is a non-String CharSequence; that
            // is caught and "" is returned.
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Throwable t) {
            logError("CommonUtil", "AppName", t);
        }

        return appName;
    }

    /**
     * A null or empty versionName becomes "", as does any failure.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }

            versionName = packageInfo.versionName;
            if ((versionName == null) || (versionName.length() <= 0)) {
                versionName = "";
            }
        } catch (Throwable t) {
            logError("CommonUtil", "VersionInfo", t);
        }

        return versionName;
    }

    /**
     * Loads packageInfo only while packageManager is still null. If another getter has already set
     * packageManager, packageInfo is left as it is. The error is logged without its throwable.
     */
    public static void init(Context context) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (Throwable t) {
            logError("CommonUtil", "init");
        }
    }

    /**
     * Returns 0 for a null context or any failure.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        if (context == null) {
            return 0;
        }
        try {
            if (packageInfo == null) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }

            versionCode = packageInfo.versionCode;
        } catch (Throwable t) {
            logError("CommonUtil", "getVersionCode", t);
        }

        return versionCode;
    }


    /**
     * Returns available system memory in bytes as reported by ActivityManager, or -1 on any
     * failure.
     */
    public static long getAvailMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Throwable t) {
            return -1L;
        }
    }

    /**
     * Returns the release string, such as "13". It is logged at debug level only when logging is
     * enabled.
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (QHStatAgent.isLoggingEnabled()) {
            logDebug("android_osVersion", "OsVersion" + osVersion);
        }
        return osVersion;
    }

    // 读取 /proc/cpuinfo 第一行中的处理器名称
    public static String getCpuName() {
        String[] cpuInfo = {"", ""};
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            if (line == null) {
                return "";
            }
            // Words from the third one onward are kept. "Processor : AArch64 Processor rev 4"
            // splits into "Processor", ":", "AArch64" and so on, giving "AArch64 Processor rev 4".
            String[] parts = line.split("\\s+");
            for (int i = 2; i < parts.length; i++) {
                cpuInfo[0] = cpuInfo[0] + parts[i] + " ";
            }
            // A file with only one line makes this throw. The exception is caught, and the name
            // already collected is still returned.
            String[] secondParts = bufferedReader.readLine().split("\\s+");
            cpuInfo[1] = cpuInfo[1] + secondParts[2];
            bufferedReader.close();
        } catch (Throwable t) {
            logError("CommonUtil", "", t);
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);
        }
        // Trims the trailing space the loop adds. A failure before the loop gives "".
        return cpuInfo[0].trim();
    }

    /**
     * Returns the full stack-trace text from Log, or "" if formatting it fails.
     */
    public static String getStackTrace(Throwable tr) {
        try {
            return Log.getStackTraceString(tr);
        } catch (Throwable t) {
            logError("CommonUtil", "getErrorInfo", t);
            return "";
        }
    }


    /**
     * Unlike getAppKey, this never reads the manifest. It returns the placeholder until a key has
     * been cached.
     */
    public static String getDefaultAppKey() {
        if (appKey.length() > 0) {
            return appKey;
        } else {
            return "DEFAULT_APPKEY";
        }
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission) {
        //用于适配  Android API 34版本 动态注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On Android 14 and later, an app targeting Android 14 or later must mark
            // context-registered receivers as exported or not. This marks them exported and relies
            // on the permission to limit senders.
            context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, permission, null);
        }
    }

    /**
     * Zero core threads, at most one worker and a 60 ms keep-alive: a single worker runs queued
     * tasks in order and exits 60 ms after the queue empties. The queue is unbounded, so the pool
     * never grows past one thread and never rejects a task for lack of capacity.
     */
    public static ExecutorService newThreadPool() {
        return new ThreadPoolExecutor(0,
                1,
                60L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Tests one bit of flag; any index above 63 returns false. With flag 5 (binary 101), bit 0 is
     * true, bit 1 is false and bit 2 is true.
     */
    public static boolean isFlagSet(long flag, int falgName) {
        logDebug("CommonUtil", "getFlag: number: " + flag + " falgName: " + falgName);
        if (falgName > 63) {
            return false;
        }
        return (flag & (1L << falgName)) > 0;
    }

    /**
     * Needs the GET_TASKS permission. Returns the short class name of the top activity in the most
     * recent task, such as ".MainActivity" for an activity in the app's own package. Returns "" if
     * the permission is missing or any step fails.
     */
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }

        String tStrResult = "";

        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (checkPermission(context, "android.permission.GET_TASKS")) {
                List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
                if ((tasks != null) && (!tasks.isEmpty())) {
                    ActivityManager.RunningTaskInfo topTask = tasks.get(0);
                    if (topTask != null) {
                        ComponentName topActivity = topTask.topActivity;
                        if (topActivity != null) {
                            tStrResult = topActivity.getShortClassName();
                        }
                    }
                }
            } else {
                logError("CommonUtil", "android.permission.GET_TASKS");
            }
        } catch (Throwable t) {
            logError("CommonUtil", "android.permission.GET_TASKS", t);
        }

        return tStrResult;
    }

    // 找到指定方法之后的第一个调用者栈帧，再向上查找是 Activity 还是 Service 发起的调用
    public static boolean isCalledFromService(StackTraceElement[] elements, String className, String methodName) {
        // Becomes the index of the first frame after the run of target frames; 0 means the target
        // was not found or nothing follows it.
        int i = 0;
        try {
            if (elements != null) {
                boolean targetSeen = false;
                int next = 0;
                // With frames [a, target, b], j=1 sets targetSeen, then j=2 sets next=2, b does
                // not match, so i=2 and the scan stops. If the target is the last frame, i stays
                // 0.
                for (int j = 0; j < elements.length; j++)

                {
                    StackTraceElement element = elements[j];
                    if (targetSeen) {
                        next = j;
                    }

                    if ((element.getClassName().equals(className)) &&
                            (element.getMethodName().equals(methodName))) {
                        targetSeen = true;
                    } else if (next > 0) {
                        i = next;
                        break;
                    }
                }
            }
            if (i == 0) {
                return false;
            }

            // Walks outward from that caller. The first android.* frame or Activity subclass
            // returns false, and the first Service subclass returns true. A class that cannot be
            // loaded throws into the catch, which also returns false.
            for (; i < elements.length; ) {
                StackTraceElement element = elements[i];
                String frameClassName = element.getClassName();
                if (frameClassName.startsWith("android.")) {
                    return false;
                }

                if (Activity.class.isAssignableFrom(Class.forName(frameClassName))) {
                    return false;
                } else if (Service.class.isAssignableFrom(Class.forName(frameClassName))) {
                    return true;
                }
                i++;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the simple runtime class name, such as "MainActivity"; an anonymous class gives "",
     * and so does a null context.
     */
    public static String getContextName(Context context) {
        if (context == null) {
            return "";
        }
        String contextName = context.getClass().getSimpleName();
        return contextName;
    }

    /**
     * Reads /proc/<pid>/cmdline. On failure the pid itself, as text, is cached as the name. The
     * first result is returned for every later pid.
     */
    public static String getProcessName(int pid) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            // read returns 0 at the first NUL byte and -1 at end of stream, so the loop stops at
            // the first NUL-terminated entry of cmdline.
            for (int c = 0; (c = reader.read()) > 0; ) {
                builder.append((char) c);
            }
            processName = builder.toString();
        } catch (Throwable t) {
            processName = String.valueOf(pid);
        } finally {
            logDebug("CommonUtil", "processName: " + processName + " pid: " + pid);
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }

        return processName;
    }

    /**
     * The input is Base64 text, not raw gzip. Null or empty input gives "". The decompressed bytes
     * are decoded with the platform default charset. Non-fatal failures optionally post the error
     * together with the raw input, then return "".
     */
    public static String gzipDecompress(byte[] bytes) throws Exception {
        String ret = "";

        if (bytes != null && bytes.length != 0) {
            // Base64 without padding errors has a length that is a multiple of four, so 10 bytes
            // (10 % 4 = 2) returns "" before decoding.
            if (bytes.length % 4 > 0) {
                return "";
            }
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ByteArrayInputStream bins = new ByteArrayInputStream(Base64.decode(bytes, Base64.NO_WRAP));
                GZIPInputStream gins = new GZIPInputStream(bins);
                byte[] buf = new byte[256];

                int num = -1;
                while ((num = gins.read(buf)) >= 0) {
                    baos.write(buf, 0, num);
                }
                ret = baos.toString();
                try {
                    gins.close();
                    bins.close();
                    baos.close();
                } catch (Exception el) {
                }
            } catch (OutOfMemoryError t) {
                throw new Exception("OutOfMemoryError");
            } catch (InternalError t) {
                throw new Exception("InternalError");
            } catch (StackOverflowError t) {
                throw new Exception("StackOverflowError");
            } catch (Throwable e) {
                GlobalConfig.getContext();
                if (isFlagSet(GlobalConfig.getFlags(), 2)) {


                    QHStatAgent.postErrorInfo(GlobalConfig.getContext(), getStackTrace(e) + "\n" + new String(bytes), "dcsdk");
                }

                logError("CommonUtil", "", e);
                ret = "";
            }
        }

        return ret;
    }

    /**
     * Reads to end of stream and decodes with charsetName. Returns null for a null stream or any
     * failure, including an unknown charset. The input stream is not closed here, so the caller
     * still owns it.
     */
    public static String readStream(InputStream ins, String charsetName) {
        if (ins == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        String value = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] temp = new byte[5 * 1024];
            int size = 0;
            while ((size = ins.read(temp)) != -1) {
                bos.write(temp, 0, size);
            }
            value = bos.toString(charsetName);

        } catch (Throwable t) {

        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e) {
                }
            }
        }

        return value;

    }

    /**
     * Returns 1 when the named ohos class can be loaded and 0 when it cannot.
     */
    public static int isOhos() {
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            return 1;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Sends the request through the HttpClient from QHConfig2 and wraps the result in
     * ProxyHttpConnection, so callers can use the HttpURLConnection API. Only POST and GET are
     * matched, case-insensitively; any other method leaves httpResult null.
     */
    public static HttpURLConnection makeConnection(String connectionPath, String urlMethod, String data, String charsetName) throws Exception {
        logDebug("CommonUtil", "makeConnection: path: " + connectionPath + " method: " + urlMethod + " data: " + data + " charset: " + charsetName);


        HttpClient httpClient = QHConfig2.getStatStrategy();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Adds a random number from 0 to 99 to the User-Agent, for example "dcsdk(r:42)".
        headers.put("User-Agent", String.format(Locale.getDefault(), "dcsdk(r:%d)", new Random().nextInt(100)));

        HttpResult2 httpResult = null;
        if (urlMethod.equalsIgnoreCase("POST")) {
            httpResult = httpClient.doPost(connectionPath, headers, data.getBytes());
        } else if (urlMethod.equalsIgnoreCase("GET")) {
            httpResult = httpClient.doGet(connectionPath, headers);
        }


        return new ProxyHttpConnection(new URL(connectionPath), httpResult);
    }
}
