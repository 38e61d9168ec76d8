/*
 * Routes receiver registration, unregistration and broadcast sending either through the in-process
 * LocalBroadcastManager or through the Context's system-wide calls, chosen by one static switch
 * that starts as local.
 */
package com.qihoo.smarthome.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 发广播的方法切换为LocalBroadcastManager
 *
 */

public class BroadcastUtils {

    /**
     * This switch is shared by all callers and read on each call. If it changes between
     * registering and unregistering a receiver, the unregister goes to the other mechanism, so
     * remove a receiver while the same mode is active.
     */
    private static boolean isLocalBroadcast = true;

    public static void setLocalBoradcast(boolean isLocal) {
        isLocalBroadcast = isLocal;
    }

    public static boolean isLocalBroadcast() {
        return isLocalBroadcast;
    }

    public static void registerReceiver(final Context context, final BroadcastReceiver receiver, final IntentFilter filter) {
        if (isLocalBroadcast) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(final Context context, final BroadcastReceiver reciver) {
        if (isLocalBroadcast) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(reciver);
        } else {
            context.unregisterReceiver(reciver);
        }
    }

    public static void sendBroadcast(final Context context, @RequiresPermission Intent intent) {
        if (isLocalBroadcast) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            context.sendBroadcast(intent);
        }
    }

}
