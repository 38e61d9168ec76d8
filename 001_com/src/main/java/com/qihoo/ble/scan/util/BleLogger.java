/*
 * Static logging front that forwards messages at four levels to the local logger under one fixed
 * tag, while a shared switch is on.
 */
package com.qihoo.ble.scan.util;

import com.qihoo.local.logger.QILocalLogger;

public final class BleLogger {

    /**
     * Starts on; setEnabled flips it for every caller at once.
     */
    private static boolean enabled = true;

    public static void logError(String message) {
        // Null messages are dropped, as are all messages while disabled.
        if (enabled && null != message) {
            QILocalLogger.e("FastBle", message);
        }
    }

    public static void logInfo(String message) {
        if (enabled && null != message) {
            QILocalLogger.i("FastBle", message);
        }
    }

    public static void logDebug(String message) {
        if (enabled && null != message) {
            QILocalLogger.d("FastBle", message);
        }
    }

    public static void logWarning(String message) {
        if (enabled && null != message) {
            QILocalLogger.w("FastBle", message);
        }
    }

    public static void setEnabled(boolean enabled) {
        BleLogger.enabled = enabled;
    }

}
