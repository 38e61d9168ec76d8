// Stand-in for the local utils library's ActivityUtils (com.qihoo.local.utils): hands the Android 8.0 orientation fix to the app's OrientationFixer.
package com.qihoo.local.utils;

import android.app.Activity;

import com.qihoo.common.util.OrientationFixer;

/**
 * Activity 相关工具
 */
public class ActivityUtils {

    /**
     * Android 8.0 锁定方向的透明 Activity 问题修复，见 {@link OrientationFixer}
     */
    public static void fixOrientation(Activity activity) {
        OrientationFixer.fixOrientation(activity);
    }

    /** Whether a class of this name can be loaded. */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
