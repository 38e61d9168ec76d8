/*
 * Reads version name and version code from the PackageManager, either for the host package of
 * QHAdSdk.contextOfAdSdk or for a named package. Each public lookup that calls getPackageInfo
 * catches exceptions and falls back to a default: "0.0.0" or 0 for the host, "未知" or -1 for a
 * named package. The readData path goes through the four-argument overload, which returns the same
 * versionCode field.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

/**
 * 包信息工具。
 */
public class ApkUtils {

    public static String getVersionName() {
        String appVersionName = "0.0.0";
        try {
            // A null contextOfAdSdk throws NullPointerException here, and the catch turns it into
            // the "0.0.0" default.
            appVersionName = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(QHAdSdk.contextOfAdSdk.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public static int getVersionCode() {
        int appVersionCode = 0;
        try {
            appVersionCode = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(QHAdSdk.contextOfAdSdk.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public static String getVersionName(String packageName) {
        String appVersionName = "未知";
        try {
            appVersionName = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 获取应用的版本号，失败时返回-1
     */
    public static int getVersionCodeByPackageName(String packageName, int flags, boolean readData) {
        // -1 marks failure and stays when the package is not installed, because getPackageInfo
        // then throws NameNotFoundException.
        int iVersionCode = -1;
        try {
            PackageInfo piPackageInfo = QHAdSdk.contextOfAdSdk.getPackageManager().getPackageInfo(packageName, flags);
            iVersionCode = getApkVersionCode(piPackageInfo, readData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iVersionCode;
    }

    public static int getApkVersionCode(PackageInfo piPackageInfo, boolean readData) {
        // A null PackageInfo trips the debug-only assertion in PredicateUtils and otherwise yields
        // 0.
        if (piPackageInfo == null) {
            PredicateUtils.safeCheck(false);
            return 0;
        }
        int versionCode = 0;
        // This call does not catch exceptions itself, so a null contextOfAdSdk propagates unless
        // the caller catches it, as getVersionCodeByPackageName does.
        if (readData) {
            versionCode = getApkVersionCode(piPackageInfo, QHAdSdk.contextOfAdSdk.getPackageManager(), 0, null);
        } else {
            versionCode = piPackageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * The result depends only on piPackageInfo: its versionCode, or 0 when it is null.
     */
    public static int getApkVersionCode(PackageInfo piPackageInfo, PackageManager pm, int versionCode, int[] retNames) {
        if (piPackageInfo == null) {
            return 0;
        }

        return piPackageInfo.versionCode;
    }

    /**
     * Negative values and Integer.MAX_VALUE are rejected, so the -1 failure result of
     * getVersionCodeByPackageName reads as invalid, while 0 counts as valid.
     */
    public static boolean isVerValid(int version) {
        if (version == Integer.MAX_VALUE || version < 0) {
            return false;
        }
        return true;
    }
}
