/*
 * Global flag that ReflectUtil checks before logging caught exceptions.
 */
package com.qihoo.common.widget;

public class DebugConfig {
    public static boolean DEBUG = true;
}
