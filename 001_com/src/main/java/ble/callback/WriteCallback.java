/*
 * Base for write callbacks that report a status int, a current int and a final byte array, or a
 * device exception.
 */
package ble.callback;

import com.qihoo.ble.scan.exception.BleException;

public abstract class WriteCallback extends BleTask{
    public abstract void onResult(int status, int current, byte[] finalData);

    public abstract void onDevice(BleException exception);

}
