package com.qihoo.app;

import okhttp3.CookieJar;
import okhttp3.Dns;

/**
 * Static holder for an enabled flag, a client and a config. It adds no locking, so values set on
 * one thread carry no visibility guarantee for others.
 */
public class HttpClientHolder {
    private static boolean enabled;
    private static CookieJar client;
    private static Dns config;

    /**
     * Falls back to Dns.SYSTEM while no config has been set, or after it is set back to null.
     */
    public static Dns getConfig() {
        if (config == null) {
            return Dns.SYSTEM;
        }
        return config;
    }

    public static void setConfig(Dns config) {
        HttpClientHolder.config = config;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        HttpClientHolder.enabled = enabled;
    }

    /**
     * Returns null until setClient is called.
     */
    public static CookieJar getClient() {
        return client;
    }

    public static void setClient(CookieJar client) {
        HttpClientHolder.client = client;
    }
}
