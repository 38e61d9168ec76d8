/*
 * Keeps app settings in a SharedPreferences file whose name is held in static state. init must run
 * first: it sets the context and restores the last chosen file name from a fixed per-package
 * "PushSDK" file. setConfigUserName switches later reads and writes to a per-user file and records
 * that choice. Each getter and setter opens whichever file is current at the time of the call.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息，作为appSDK存储与临时配置存储
 */
public class ConfigPreferences {

    /**
     * Default file name, used until init finds a stored name or a user name is set.
     */
    public static String sConfigSpName = "ConfigPreferences";

    /**
     * Stays null until init runs, and every other method dereferences it.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;

        SharedPreferences pushSDKSP = sContext.getSharedPreferences(sContext.getPackageName() + "PushSDK",
                Context.MODE_PRIVATE);
        sConfigSpName = pushSDKSP.getString("sConfigSpName", sConfigSpName);
    }

    public static void setConfigUserName(String userName) {
        // Changes the file for every later getConfigSP call, e.g. user "a" in package "com.x"
        // gives "acom.x".
        sConfigSpName = userName + sContext.getPackageName();

        // Save flag to PushSDKSP
        SharedPreferences pushSDKSP = sContext.getSharedPreferences(sContext.getPackageName() + "PushSDK",
                Context.MODE_PRIVATE);
        pushSDKSP.edit().putString("sConfigSpName", sConfigSpName).commit();
    }

    /**
     * 获取存放文件
     */
    public static SharedPreferences getConfigSP() {
        return sContext.getSharedPreferences(sConfigSpName, Context.MODE_PRIVATE);
    }

    /**
     * 返回是否前台保活
     */
    public static boolean getForgroundKeepalive(boolean defaultvalue) {
        SharedPreferences gexSp = getConfigSP();
        return gexSp.getBoolean("ForgroundKeepalive", defaultvalue);
    }

    /**
     * 设置是否前台保活
     */
    public static void setForgroundKeepalive(boolean value) {
        SharedPreferences gexSp = getConfigSP();
        gexSp.edit().putBoolean("ForgroundKeepalive", value).commit();
    }

    /**
     * 返回是否添加账号成功,默认：false
     */
    public static boolean getIsAccountAddSucessed() {
        SharedPreferences pushSDKSP = getConfigSP();
        return pushSDKSP.getBoolean("IsAccountAddSucessed", false);
    }

    /**
     * 设置是否添加账号成功
     */
    public static void setIsAccountAddSucessed(boolean value) {
        SharedPreferences pushSDKSP = getConfigSP();
        pushSDKSP.edit().putBoolean("IsAccountAddSucessed", value).commit();
    }
}
