/*
 * A static front for SDK logging that forwards each call to one replaceable ILogCallback, starting
 * with a LogCallback instance.
 */
package com.qihoo.iot.dohsdk;

public class LogUtils {

    private static ILogCallback log = new LogCallback();

    public static void setLogCallback(ILogCallback logCallback) {
        // A null callback is ignored and the current sink is kept, so the forwarding calls always
        // have a target.
        if (logCallback != null) {
            log = logCallback;
        }
    }

    public static void v(String tag, String msg) {
        log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        log.e(tag, msg);
    }
}
