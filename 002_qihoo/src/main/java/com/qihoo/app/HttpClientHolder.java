package com.qihoo.app;

import okhttp3.m;
import okhttp3.o;

/**
 * Static holder for an enabled flag, a client and a config. It adds no locking, so values set on
 * one thread carry no visibility guarantee for others.
 */
public class HttpClientHolder {
    private static boolean enabled;
    private static m client;
    private static o config;

    /**
     * Falls back to o.a while no config has been set, or after it is set back to null.
     */
    public static o getConfig() {
        if (config == null) {
            return o.a;
        }
        return config;
    }

    public static void setConfig(o config) {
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
    public static m getClient() {
        return client;
    }

    public static void setClient(m client) {
        HttpClientHolder.client = client;
    }
}
