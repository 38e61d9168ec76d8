/*
 * Holds process-wide reporting settings as static fields that other classes read through getters.
 * Setters write flags such as the two safe-mode values and the file-name option, and they pass the
 * app key and version name on to CommonUtil and GlobalConfig. Many fields are only read here and
 * keep their initial values within this class. ConnectivityListener and QHStatAgent check the
 * safe-mode getters before uploading.
 */
package com.qihoo.adsdk.report;

import android.content.Context;

import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.abtest.ABTestConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.HttpClient;
import app.config.AdPlatformInfo;
import app.config.GlobalConfig;
import app.config.PrefStore;

public class QHConfig2 {
    private static String appId;
    private static HttpClient statStrategy = new AdPlatformInfo();
    private static ABTestConfig abTestConfig = null;
    private static boolean abTestEnabled;
    private static Map<String, Boolean> boolFlags = new HashMap<>();
    private static boolean enabledBackgroundUpload;
    private static boolean enabledByDefault = true;
    /**
     * Bit mask tested by hasFeature; the initial value 4 sets only the bit for 4.
     */
    private static int featureFlags = 4;
    private static boolean debugMode;
    private static boolean safeModeEnabled;
    private static boolean testMode = false;
    private static boolean reportCancelled = false;
    private static long safeModeSwitch;
    private static long safeModeFlag;
    private static boolean legacyFlag;
    private static String abTestPackagePrefix = "com.qihoo.adsdk.report.abtest.";
    private static volatile boolean broadcastRegistered = false;
    private static boolean adEnabled;
    private static boolean adEnabledDefault = true;
    private static boolean fileNameUseAppkey = false;
    private static int policyVersion = 1;
    private static int timeoutMs = 10000;
    private static boolean strictMode = false;
    private static String serverUrl;
    private static String userAgent;
    private static String legacyValue = "";
    private static final Set<String> keys = new HashSet();

    /**
     * Stores the choice as 1 or 0 in safeModeFlag, which isSafeModeOn compares against 1, then
     * marks the receiver as registered.
     */
    public static void setSafeMode(Context context, boolean safe) {
        safeModeFlag = safe ? 1 : 0;
        registerBroadcastReceiver(context);
    }

    public static void setFileNameUseAppkey(boolean useAppkeyFileName) {
        CommonUtil.logDebug("QHConfig", "setFileNameUseAppkey: fileNameUseAppkey: " + useAppkeyFileName);
        fileNameUseAppkey = useAppkeyFileName;
    }

    public static void setVersionName(String versionName) {
        CommonUtil.logDebug("QHConfig", "setVersionName: versionName: " + versionName);
        try {
            GlobalConfig.setAppVersion(versionName);
        } catch (Throwable t) {
            CommonUtil.logError("QHConfig", "setVersionName", t);
        }
    }

    // Only marks the receiver as registered; nothing is registered with the context
    private static synchronized void registerBroadcastReceiver(Context context) {
        try {
            context.getApplicationContext();

            broadcastRegistered = true;
            CommonUtil.logDebug("QHConfig", "has register broadcastReceiver");
        } catch (Exception e) {
        }

    }

    public static boolean isDebugMode(Context context) {
        CommonUtil.logDebug("QHConfig", "isDebugMode");
        return debugMode;
    }

    public static boolean isEnabledBackgroundUpload() {
        CommonUtil.logDebug("QHConfig", "isEnabledBackgroundUpload");
        return enabledBackgroundUpload;
    }

    /**
     * Initializes GlobalConfig with the context before it stores the key and upgrades preferences.
     * A failure in any of the three steps is logged rather than thrown, and the later steps are
     * skipped.
     */
    public static void setAppkey(Context context, String appkey) {
        CommonUtil.logDebug("QHConfig", "setAppkey: context: " + context + " appkey: " + appkey);
        try {
            GlobalConfig.initContext(context);
            CommonUtil.setAppKey(appkey);
            PrefStore.upgradePreferences(context);
        } catch (Throwable t) {
            CommonUtil.logError("QHConfig", "setAppkey", t);
        }
    }

    /**
     * Sets safeModeSwitch, which is separate from the flag that setSafeMode sets; the context is
     * not used. isSafeModeSwitch reads this value, and uploads in QHStatAgent and
     * ConnectivityListener are skipped while it is 1.
     */
    public static void setSafeModel(Context context, boolean safeModeSwitchOn) {
        safeModeSwitch = safeModeSwitchOn ? 1 : 0;
    }

    public static ABTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    /**
     * Entries go into a plain HashMap, so a repeated key replaces the earlier value and a null key
     * or value is accepted.
     */
    public static void putBoolFlag(String key, Boolean value) {
        boolFlags.put(key, value);
    }

    public static String getAbTestPackagePrefix() {
        return abTestPackagePrefix;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    @Deprecated
    public static String getLegacyValue() {
        return legacyValue;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getAppId() {
        return appId;
    }

    public static HttpClient getStatStrategy() {
        return statStrategy;
    }

    /**
     * Returns the set object itself, so callers share its contents and can change them.
     */
    public static Set<String> getKeys() {
        return keys;
    }

    /**
     * Returns adEnabledDefault, which starts true and is not changed here; QHStatAgent.init uses
     * it to decide whether to start ad monitoring.
     */
    public static boolean isAdEnabled() {
        return adEnabledDefault;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isAbTestEnabled() {
        return abTestEnabled;
    }

    public static boolean isSafeModeEnabled(Context context) {
        return safeModeEnabled;
    }

    public static boolean isReportCancelled() {
        return reportCancelled;
    }

    public static boolean isFileNameUseAppkey() {
        return fileNameUseAppkey;
    }

    public static boolean isSafeModeOn(Context context) {
        return safeModeFlag == 1;
    }

    public static boolean isEnabledByDefault() {
        return enabledByDefault;
    }

    /**
     * True only when every bit of flag is set in featureFlags. With the mask 4, hasFeature(4) is
     * true, hasFeature(6) is false because 4 & 6 = 4, and hasFeature(0) is always true.
     */
    public static boolean hasFeature(int flag) {
        return (featureFlags & flag) == flag;
    }

    @Deprecated
    public static boolean isLegacyFlag() {
        return legacyFlag;
    }

    public static boolean isSafeModeSwitch(Context context) {
        return safeModeSwitch == 1;
    }

    /**
     * Reads adEnabled, which is a different field from the one isAdEnabled returns.
     */
    public static boolean isMonitorEnabled() {
        return adEnabled;
    }
}
