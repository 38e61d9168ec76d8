/*
 * Forwards page-start, page-end and counter events to a statistics class in the RePlugin host app.
 * The class is found by name through the host class loader and called by reflection. Every call
 * repeats the lookup. A null loader drops the event, and any Exception while loading or invoking
 * is logged and swallowed.
 */
package com.qihoo.smarthome.sweeper.common;

import com.qihoo.common.util.Logger;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;

public class RtickBridge {

    private static String rtickClassName = "com.qihoo.smarthome.app.features.rtick.Rtick";

    /**
     * invoke is passed a null receiver, so the host's onPageStart(String) must be static.
     */
    public static void onPageStart(String page) {
        Logger.error("onPageStart(s=" + page + ")");
        ClassLoader classLoader = RePlugin.getHostClassLoader();
        Logger.error("onPageStart -> classLoader=" + classLoader);
        if (classLoader != null) {
            try {
                Class<?> clazz = classLoader.loadClass(rtickClassName);
                Method method = clazz.getMethod("onPageStart", String.class);
                method.invoke(null, page);
            } catch (Exception e) {
                Logger.error("onPageStart -> e=" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same lookup path as onPageStart and calls the static onPageEnd(String).
     */
    public static void onPageEnd(String page) {
        Logger.error("onPageEnd(s=" + page + ")");
        ClassLoader classLoader = RePlugin.getHostClassLoader();
        Logger.error("onPageEnd -> classLoader=" + classLoader);
        if (classLoader != null) {
            try {
                Class<?> clazz = classLoader.loadClass(rtickClassName);
                Method method = clazz.getMethod("onPageEnd", String.class);
                method.invoke(null, page);
            } catch (Exception e) {
                Logger.error("onPageEnd -> e=" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the method up with a primitive int parameter, so the host method must take int, not
     * Integer; the number is passed through unchanged.
     */
    public static void addStatNumber(String stat, int number) {
        Logger.error("addStatNumber(stat=" + stat + ")");
        ClassLoader classLoader = RePlugin.getHostClassLoader();
        Logger.error("addStatNumber -> classLoader=" + classLoader);
        if (classLoader != null) {
            try {
                Class<?> clazz = classLoader.loadClass(rtickClassName);
                Method method = clazz.getMethod("addStatNumber", String.class, int.class);
                method.invoke(null, stat, number);
            } catch (Exception e) {
                Logger.error("addStatNumber -> e=" + e);
                e.printStackTrace();
            }
        }
    }
}
