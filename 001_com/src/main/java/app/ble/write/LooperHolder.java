package app.ble.write;

import android.os.Looper;

/**
 * The looper that SplitWriter sends its later packets on: the main looper, where the GATT write
 * results arrive as well.
 */
class LooperHolder {
    static Looper getLooper() {
        return Looper.getMainLooper();
    }
}
