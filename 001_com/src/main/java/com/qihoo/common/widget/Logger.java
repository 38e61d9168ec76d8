/*
 * Static log calls, plain or tagged; both bodies are empty.
 */
package com.qihoo.common.widget;

public class Logger {
    public static void log(String msg) {
    }

    public static void logTagged(String tag, String msg) {
    }
}
