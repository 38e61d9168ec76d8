/*
 * Base for scan-task callbacks that report a device exception or an integer error code.
 */
package ble.callback;

import com.qihoo.ble.scan.exception.BleException;

public abstract class BleScanTask extends BleTask{
    public abstract void onDevice(BleException exception);
    public abstract void onError(int errorCode);
}
