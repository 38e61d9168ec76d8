/*
 * Base for notify-task callbacks that receive data bytes, a completion signal or a device
 * exception.
 */
package ble.callback;

import com.qihoo.ble.scan.exception.BleException;

public abstract class BleNotifyTask extends BleTask{
    public abstract void onDevice(BleException exc);
    public abstract void onComplete();
    public abstract void onData(byte[] bytes);
}
