/*
 * Holds process-wide networking settings as static fields: a DNS resolver, a debug flag and a
 * shared CookieJar. Each has a plain getter and setter.
 */
package com.qihoo.network;

import okhttp3.CookieJar;
import okhttp3.Dns;

/**
 * 网络配置类
 */

public class NetworkConfig {

    private static Dns defaultDns;

    /**
     * 获取默认的DNS解析器
     */
    public static Dns getDefaultDns() {
        // Until a resolver is set, or after null is set, Dns.SYSTEM is returned.
        if (defaultDns == null) {
            return Dns.SYSTEM;
        }
        return defaultDns;
    }

    /**
     * 设置默认的DNS解析器
     */
    public static void setDefaultDns(Dns defaultDns) {
        NetworkConfig.defaultDns = defaultDns;
    }

    private static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean isDebug) {
        NetworkConfig.isDebug = isDebug;
    }

    private static CookieJar sCommonCookieJar;

    /**
     * There is no fallback here, so this returns null until a CookieJar is set.
     */
    public static CookieJar getDefaultCookieJar() {
        return sCommonCookieJar;
    }

    public static void setDefaultCookieJar(CookieJar sCommonCookieJar) {
        NetworkConfig.sCommonCookieJar = sCommonCookieJar;
    }

}
