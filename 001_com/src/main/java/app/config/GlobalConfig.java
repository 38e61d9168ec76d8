package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.control.BitFlags;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

public final class GlobalConfig {
    public static String statUrl = CommonUtil.base64Decode("");
    public static String queryEndpoint = CommonUtil.base64Decode("");
    public static String updateUrl = CommonUtil.base64Decode("");
    public static String hostUrl = CommonUtil.base64Decode("");
    public static String logUrl = CommonUtil.base64Decode("");
    public static String sixthEndpoint = CommonUtil.base64Decode("");
    public static String seventhEndpoint = CommonUtil.base64Decode("");

    public static int counter = 0;
    public static String persistenceDir = "360/sdk/persistence/";
    public static long limitItems = 1777013L;
    private static boolean initialized = false;
    private static String lastVersion = "";
    private static String appVersion = "";
    private static String controlVersion = "0";
    private static String pendingFlag = "";
    private static String lockPath = "";
    private static String baseDir = "";
    private static Context appContext;
    private static long continueSessionMillis = 30000L;
    private static long packageMaxSize = 5120L;
    private static long reportProtocol = 1L;
    private static long feedback = 0L;
    private static long maxExceptionCount = 100L;
    private static long maxNativeExceptionCount = 20L;
    private static long reportTimerMaxTime = 30L;
    private static long maxNativeCrashFileSize = 2097152L;
    private static long maxBackupSize = 2097152L;
    private static long minStorageSize = 52428800L;
    private static long configTimeInterval = 1L;
    private static HashMap<String, Long> levelLimits = new HashMap();
    private static long bgTimeInterval = 28800L;
    private static long reportToSleepTimes = 1L;
    private static BitFlags limitConfig;

    static {
        limitConfig = new BitFlags(limitItems);
    }

    public GlobalConfig() {
    }

    public static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = CommonUtil.getVersionName(appContext);
        }

        return appVersion;
    }

    public static synchronized void init(Context ctx) {
        if (!initialized) {
            CommonUtil.init(ctx);
            String appKey = CommonUtil.getAppKey(ctx);
            boolean ttUpgrade = PrefStore.getBoolean(null, ctx, "tt_upgrade_flag-" + appKey, false);
            if (!ttUpgrade) {
                // one-time move of the file stored under the encoded package name to the app key name
                String md5 = CommonUtil.bytesToHex(Base64.encode(CommonUtil.toUtf8Bytes(ctx.getPackageName()), 2));
                FileStore.copyIfAbsent(resolveBaseDir(ctx) + md5, resolveBaseDir(ctx) + appKey);
                PrefStore.putAppValue(null, ctx, "tt_upgrade_flag-" + appKey, true);
            }

            if (!queryEndpoint.contains("?")) {
                queryEndpoint = queryEndpoint + "?p=" + CommonUtil.getAppKey(ctx);
            }

            if (TextUtils.isEmpty(appVersion)) {
                appVersion = CommonUtil.getVersionName(ctx);
            }

            lastVersion = PrefStore.getAppString(ctx, "LastVersion", appVersion);
            minStorageSize = PrefStore.getLong(ctx, "MinStorageSize", minStorageSize);
            maxBackupSize = PrefStore.getLong(ctx, "MaxBackupSize", maxBackupSize);
            long availMem = CommonUtil.getAvailMemory(ctx);
            if (availMem < 104857600L && maxBackupSize > 102400L) {
                maxBackupSize = 102400L;
            }

            packageMaxSize = PrefStore.getLong(ctx, "PackageMaxSize", packageMaxSize);
            feedback = PrefStore.getLong(ctx, "Feedback", feedback);
            configTimeInterval = PrefStore.getLong(ctx, "timeInterval_Config", configTimeInterval);

            try {
                levelLimits.put("G2L1", PrefStore.getLong(ctx, "G2L1", 86400L));
                levelLimits.put("G3L1", PrefStore.getLong(ctx, "G3L1", 86400L));
                levelLimits.put("G4L1", PrefStore.getLong(ctx, "G4L1", 86400L));
                levelLimits.put("WL1", PrefStore.getLong(ctx, "WL1", 86400L));
                levelLimits.put("G2L5", PrefStore.getLong(ctx, "G2L5", 600L));
                levelLimits.put("G3L5", PrefStore.getLong(ctx, "G3L5", 300L));
                levelLimits.put("G4L5", PrefStore.getLong(ctx, "G4L5", 180L));
                levelLimits.put("WL5", PrefStore.getLong(ctx, "WL5", 30L));
            } catch (Throwable e) {
                if (CommonUtil.isFlagSet(feedback, 2)) {
                    QHStatAgent.onError(ctx, CommonUtil.getStackTrace(e), "dcsdk");
                }

                CommonUtil.logError("GlobalConfig", "", e);
            }

            initialized = true;
        }
    }

    public static void setMinStorageSize(Context ctx, long size) {
        minStorageSize = size;
        PrefStore.putAppValue(null, ctx, "MinStorageSize", size);
    }

    public static void setMaxBackupSize(Context ctx, long size) {
        maxBackupSize = size;
        PrefStore.putAppValue(null, ctx, "MaxBackupSize", size);
    }

    public static void setPackageMaxSize(Context ctx, long size) {
        packageMaxSize = size;
        PrefStore.putAppValue(null, ctx, "PackageMaxSize", size);
    }

    public static void setFeedback(Context ctx, long flag) {
        feedback = flag;
        PrefStore.putAppValue(null, ctx, "Feedback", flag);
    }

    public static void setConfigTimeInterval(Context ctx, long interval) {
        configTimeInterval = interval;
        PrefStore.putAppValue(null, ctx, "timeInterval_Config", interval);
    }

    public static void setBgTimeInterval(Context ctx, long interval) {
        bgTimeInterval = interval;
        PrefStore.putAppValue(null, ctx, "timeInterval_BG", interval);
    }

    // Draws a new sampling result only when the rate changes: -1 means sampled in, -2 sampled out.
    public static void setSampling(Context ctx, String channel, long dataSampling) {
        String key = "Sampling_" + channel;
        Long result = -1L;
        long currentRate;
        if (dataSampling != (currentRate = PrefStore.getLong(ctx, key, result))) {
            CommonUtil.logDebug("GlobalConfig", channel + "的采样比例设置为：" + dataSampling);
            PrefStore.putAppValue(null, ctx, "Sampling_" + channel, dataSampling);
            if (dataSampling <= 0L) {
                PrefStore.putAppValue(null, ctx, "SamplingResult_" + channel, -2L);
            } else {
                Random randomResult = new Random();
                int r = randomResult.nextInt(100);
                CommonUtil.logDebug("GlobalConfig", channel + "的采样抽签值为：" + r);
                if (r < dataSampling) {
                    PrefStore.putAppValue(null, ctx, "SamplingResult_" + channel, result);
                } else {
                    PrefStore.putAppValue(null, ctx, "SamplingResult_" + channel, -2L);
                }
            }
        }

    }

    public static void setG2Interval(Context ctx, String level, long interval) {
        levelLimits.put(level, interval);
        PrefStore.putAppValue(null, ctx, level, interval);
        CommonUtil.logDebug("GlobalConfig", level + ":" + interval);
    }

    private static long getCachedOrDefault(String key, long defaultValue) {
        return levelLimits.containsKey(key) ? levelLimits.get(key) : defaultValue;
    }

    public static long getG3Interval(Context ctx, QHStatAgent.DataUploadLevel level) {
        String key = "G3" + level.name();
        return PrefStore.getLong(ctx, key, getCachedOrDefault(key, 300L));
    }

    public static long getG4Interval(Context ctx, QHStatAgent.DataUploadLevel level) {
        String key = "G4" + level.name();
        return PrefStore.getLong(ctx, key, getCachedOrDefault(key, 180L));
    }

    public static long getWifiInterval(Context ctx, QHStatAgent.DataUploadLevel level) {
        String key = "W" + level.name();
        return PrefStore.getLong(ctx, key, getCachedOrDefault(key, 30L));
    }

    public static void setLimitItems(Context ctx, long items) {
        CommonUtil.logDebug("GlobalConfig", "---------------" + items);
        limitItems = items;
        limitConfig = new BitFlags(items);
        PrefStore.putAppValue(null, ctx, "LimitItems", limitItems);
        CommonUtil.logDebug("GlobalConfig", "LimitItems:" + limitItems);
    }

    public static boolean isSampled(Context ctx, String channel) {
        return CommonUtil.getLongPref(ctx, "SamplingResult_" + channel, -1L) == -1L;
    }

    public static String getLockFilePath(Context ctx, String lockFileName) {
        String targetPath;
        if (lockPath.length() == 0) {
            lockPath = FileStore.getExternalDir(ctx) + "lock/" + CommonUtil.bytesToHex(Base64.encode(CommonUtil.toUtf8Bytes(ctx.getPackageName()), 2));
            File dir = new File(FileStore.getExternalDir(ctx) + "lock/");
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        targetPath = lockPath + "." + lockFileName + ".lock";
        File file = new File(targetPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Throwable e) {
                CommonUtil.logError("GlobalConfig", "", e);
            }
        }

        return targetPath;
    }

    public static boolean saveTTimes(Context ctx, long times, String path) {
        try {
            return FileStore.writeFileText(resolveBaseDir(ctx) + path, String.valueOf(times));
        } catch (Throwable e) {
            CommonUtil.logError("GlobalConfig", "setTTimes", e);
            return false;
        }
    }

    private static String resolveBaseDir(Context ctx) {
        if (baseDir.length() == 0) {
            baseDir = FileStore.getInternalDir(ctx);
        }

        return baseDir;
    }

    public static long getTTimes(Context ctx, String path) {
        long times = 1L;

        try {
            String timesStr = FileStore.readFileText(resolveBaseDir(ctx) + path);
            if (timesStr.length() > 0) {
                try {
                    times = Long.parseLong(timesStr);
                } catch (Throwable parseError) {
                    return 1L;
                }
            }

            CommonUtil.logDebug("TTimes---packageName", "TTimes:" + times + "-----appkey" + path);
        } catch (Throwable e) {
            CommonUtil.logError("GlobalConfig", e.toString());
            return 1L;
        }

        return times;
    }

    public static long getReportProtocol(Context ctx) {
        return PrefStore.getLong(ctx, "ReportPortocol", reportProtocol);
    }

    public static void setReportProtocol(Context ctx, long setting) {
        reportProtocol = setting;
        PrefStore.putAppValue(null, ctx, "ReportPortocol", setting);
    }

    public static void setMaxExceptionCount(Context ctx, long setting) {
        maxExceptionCount = setting;
        PrefStore.putAppValue(null, ctx, "MaxExceptionCount", setting);
    }

    public static void setMaxNativeExceptionCount(Context ctx, long setting) {
        maxNativeExceptionCount = setting;
        PrefStore.putAppValue(null, ctx, "MaxNativeExceptionCount", setting);
    }

    public static void setReportTimerMaxTime(Context ctx, long setting) {
        reportTimerMaxTime = setting;
        PrefStore.putAppValue(null, ctx, "ReportTimerMaxTime", setting);
    }

    public static void setMaxNativeCrashFileSize(Context ctx, long setting) {
        maxNativeCrashFileSize = setting;
        PrefStore.putAppValue(null, ctx, "MaxNativeCrashFileSzie", setting);
    }

    public static void setReportToSleepTimes(Context ctx, long times) {
        reportToSleepTimes = times;
        PrefStore.putAppValue(null, ctx, "reportToSleepTimes", times);
    }

    public static Context resolveContext(Context alt) {
        if (appContext == null) {
            CommonUtil.logDebug("GlobalConfig", "applicationContext is null");

            try {
                alt = alt.getApplicationContext();
            } catch (Throwable e) {
            }

            return alt;
        } else {
            return appContext;
        }
    }

    public static BitFlags getLimitConfig(Context ctx) {
        return new BitFlags(CommonUtil.getLongPref(ctx, "LimitItems", limitItems));
    }

    public static long getContinueSessionMillis(Context ctx) {
        return PrefStore.getLong(ctx, "ContinueSessionMillis", continueSessionMillis);
    }

    public static void setContinueSessionMillis(Context ctx, long setting) {
        continueSessionMillis = setting;
        PrefStore.putAppValue(null, ctx, "ContinueSessionMillis", setting);
    }

    public static long getReportToSleepTimes(Context ctx) {
        return PrefStore.getLong(ctx, "reportToSleepTimes", reportToSleepTimes);
    }

    public static long getMaxNativeExceptionCount(Context ctx) {
        return PrefStore.getLong(ctx, "MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    public static long getReportTimerMaxTime(Context ctx) {
        return PrefStore.getLong(ctx, "ReportTimerMaxTime", reportTimerMaxTime);
    }

    public static long getMaxNativeCrashFileSize(Context ctx) {
        return PrefStore.getLong(ctx, "MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static void setM2(Context ctx, String value) {
        PrefStore.putValueInFile("QH_SDK_M2", ctx, "M2", value, false);
        CommonUtil.logDebug("GlobalConfig", "SetM2=" + value);
    }

    public static String getM2(Context ctx) {
        return PrefStore.getStringInFile("QH_SDK_M2", ctx, "M2", "", false);
    }

    public static long getMinStorageSize() {
        return minStorageSize;
    }

    public static long getMaxBackupSize() {
        return maxBackupSize;
    }

    public static long getPackageMaxSize() {
        return packageMaxSize;
    }

    public static long getFeedback() {
        return feedback;
    }

    public static long getConfigTimeInterval() {
        return configTimeInterval;
    }

    public static long getBgTimeInterval(Context ctx) {
        return PrefStore.getLong(ctx, "timeInterval_BG", bgTimeInterval);
    }

    public static float getTimezoneOffsetHours() {
        return (float)TimeZone.getDefault().getRawOffset() / 60.0F / 60.0F / 1000.0F;
    }

    public static void setControlVersion(Context ctx, String controlVersion) {
        GlobalConfig.controlVersion = controlVersion;
        PrefStore.putAppValue(null, ctx, "ControlVersion", controlVersion);
    }

    public static String getControlVersion(Context ctx) {
        return PrefStore.getAppString(ctx, "ControlVersion", controlVersion);
    }

    public static String getLastVersion() {
        return lastVersion;
    }

    public static void setAppVersion(String currentVersion) {
        appVersion = currentVersion;
    }

    public static void initContext(Context ctx) {
        try {
            appContext = ctx.getApplicationContext();
        } catch (Throwable e) {
        }

    }

    public static Context getAppContext() {
        return appContext;
    }

    // The forms the reporting classes call the members above by.

    public static void setLevelLimit(Context ctx, String level, long interval) {
        setG2Interval(ctx, level, interval);
    }

    public static long getFlags() {
        return getFeedback();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static String getCachedM2(Context ctx) {
        return getM2(ctx);
    }

    public static void saveM2(Context ctx, String value) {
        setM2(ctx, value);
    }

    public static long getUploadDelay(Context ctx) {
        return getReportTimerMaxTime(ctx);
    }

    /** 4G networks. */
    public static long getMobileUploadLimit(Context ctx, QHStatAgent.DataUploadLevel level) {
        return getG4Interval(ctx, level);
    }

    public static long getWifiUploadLimit(Context ctx, QHStatAgent.DataUploadLevel level) {
        return getWifiInterval(ctx, level);
    }

    /** Other (2G/3G) networks. */
    public static long getDefaultUploadLimit(Context ctx, QHStatAgent.DataUploadLevel level) {
        return getG3Interval(ctx, level);
    }
}
