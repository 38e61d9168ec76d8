/*
 * Base for send-task callbacks that receive response bytes or a device exception.
 */
package ble.callback;

import com.qihoo.ble.scan.exception.BleException;

public abstract class BleSendTask extends BleTask {
    public abstract void onData(byte[] data);

    public abstract void onDevice(BleException exception);
}
