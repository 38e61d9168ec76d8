/*
 * Registers a broadcast receiver either with RePlugin's PluginLocalBroadcastManager or with the
 * context's own registerReceiver, chosen by a static flag shared across the process.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

public class ReceiverRegistrar {

    /**
     * Defaults to the plugin path; setUsePlugin changes only registrations made after it.
     */
    private static boolean usePlugin = true;

    public static void setUsePlugin(boolean usePlugin) {
        ReceiverRegistrar.usePlugin = usePlugin;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (usePlugin) {
            PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(context), receiver, filter);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
