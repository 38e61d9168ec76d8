package com.qihoo.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * The platforms registered for third-party sign-in, by name.
 */
public class PlatformConfig {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized void addCustomePlatform(String name, Platform platform, boolean replace) {
        if (replace || !PLATFORMS.containsKey(name)) {
            PLATFORMS.put(name, platform);
        }
    }

    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
