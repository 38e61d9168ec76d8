/*
 * Every callback type in this package extends this base, which carries a Handler and a string key.
 * Both stay null until their setters are called.
 */
package ble.callback;

import android.os.Handler;

public abstract class BleTask {

    private Handler handler;

    private String key;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getKey() {
        return key;
    }
}
