// Stand-in for the wallet plug-in host's PluginManager: remembers when each plug-in's upgrade was last skipped.
package com.qihoo.wallet.plugin.core;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final Map<String, Long> LAST_UPGRADE_TIME = new HashMap<>();

    public static void saveLastUpgradeTime(String pluginName) {
        LAST_UPGRADE_TIME.put(pluginName, System.currentTimeMillis());
    }
}
