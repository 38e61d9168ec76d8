/*
 * Calls a static method by class name and method name through reflection and returns its result,
 * or null if anything throws.
 */
package com.qihoo.common.widget;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtil {
    /**
     * 动态调用类中方法
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object... params) {
        try {
            Class<?> target = Class.forName(className);
            // getDeclaredMethod sees only methods declared on that class itself, not inherited
            // ones.
            Method method = target.getDeclaredMethod(methodName, types);
            if (method != null) {
                method.setAccessible(true);
                return method.invoke(null, params);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("ReflectUtil", "invokeStaticMethod got Exception:", e);
            }
        }

        return null;
    }
}
