/*
 * Throws IllegalArgumentException carrying the given message, so the call never returns normally.
 */
package com.qihoo.smarthome.app.okhttputils.utils;

public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
