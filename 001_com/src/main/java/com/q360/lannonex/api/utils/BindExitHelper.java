package com.q360.lannonex.api.utils;

import android.app.Activity;

/**
 * Leaves the pairing flow once the device is bound: the pairing page closes.
 */
public class BindExitHelper {

    public static void handleExit(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
