/*
 * Adds to a named statistics counter through RtickBridge; the two-argument form adds one.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;

public class StatUtils {

    public static void addStatNumber(Context context, String stat, int number) {
        RtickBridge.addStatNumber(stat, number);
    }

    public static void addStatNumber(Context context, String stat) {
        addStatNumber(context, stat, 1);
    }

}
