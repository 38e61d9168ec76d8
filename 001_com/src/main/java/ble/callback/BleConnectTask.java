/*
 * Base for connect-task callbacks that report an int status or a device exception.
 */
package ble.callback;

import com.qihoo.ble.scan.exception.BleException;

public abstract class BleConnectTask extends BleTask {
    public abstract void onStatus(int status);
    public abstract void onDevice(BleException exc);
}
