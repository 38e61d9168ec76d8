/*
 * On Android 8.0 only, clears an activity's fixed portrait or landscape request by editing its
 * private ActivityInfo through reflection; findField locates the field by walking up the class
 * hierarchy.
 */
package com.qihoo.common.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 上锁定竖屏或横屏的 activity 的方向问题修复：
 * 将其 mActivityInfo 的 screenOrientation 重置为未指定。
 */
public class OrientationFixer {

    public static void fixOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        int currentOrientation = activity.getRequestedOrientation();
        // SDK_INT must equal O, so 8.1 and later are skipped, and only the plain portrait and
        // landscape constants qualify, not the sensor or reverse variants.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            resetActivityInfoOrientation(activity);
        }
    }

    /**
     * 8.0锁竖屏或横屏情况下的问题修复，通过反射将 mActivityInfo.screenOrientation 置为未指定
     */
    private static void resetActivityInfoOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // If no class declares the field, findField returns null and setAccessible throws.
            // That and any other failure is swallowed, and the orientation stays as it was.
            Field mActivityInfo = findField(activity, "mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) mActivityInfo.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {

        }
    }

    /**
     * Find the target {@code name} of field in object class, if not find to search its parents.
     */
    public static Field findField(Object instance, String name) {
        if (instance == null) {
            return null;
        }
        Class clazz = instance.getClass();

        // Starts at the runtime class and climbs to whichever superclass declares the field. Each
        // miss prints a stack trace, and the loop ends with null after Object.
        while (clazz != null) {
            Logger.error(" clazz ==== "+ clazz.getName());
            try {
                Field field = clazz.getDeclaredField(name);
                Logger.error("==== field found"+ clazz.getName());
                return field;
            } catch (NoSuchFieldException ex) {
            	ex.printStackTrace();
                clazz = clazz.getSuperclass();
            }
        }

      
        return null;
    }
}
