// Stand-in for the plug-in host's local broadcast manager (RePlugin,
// com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager), which no registry serves.
// It hands each call on to AndroidX's LocalBroadcastManager.
package com.qihoo360.replugin.loader.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PluginLocalBroadcastManager {

    public static Object getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    public static void registerReceiver(Object manager, BroadcastReceiver receiver, IntentFilter filter) {
        ((LocalBroadcastManager) manager).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Object manager, BroadcastReceiver receiver) {
        ((LocalBroadcastManager) manager).unregisterReceiver(receiver);
    }

    public static boolean sendBroadcast(Object manager, Intent intent) {
        return ((LocalBroadcastManager) manager).sendBroadcast(intent);
    }
}
