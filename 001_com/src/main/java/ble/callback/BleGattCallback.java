/*
 * Extends the platform GATT callback with four abstract hooks: disconnect, connection-state
 * change, device error and final connect result. Subclasses implement all four alongside any
 * BluetoothGattCallback methods they override.
 */
package ble.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;

import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.exception.BleException;

/**
 * Requires API 18 (Jelly Bean MR2), the level that introduced BluetoothGatt and its callback.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleGattCallback extends BluetoothGattCallback {
    public abstract void onDisconnect();

    public abstract void onConnectionChange(BleDevice device, BluetoothGatt gatt, int status);

    public abstract void onDeviceNotify(BleDevice device, BleException exc);

    public abstract void onConnectResult(boolean success, BleDevice device, BluetoothGatt gatt, int status);
}
