/*
 * Connection error with code 101 that keeps the GATT handle and its status, both printed by
 * toString.
 */
package com.qihoo.ble.scan.exception;

import android.bluetooth.BluetoothGatt;

public class ConnectException extends BleException {

    private BluetoothGatt bluetoothGatt;
    private int gattStatus;

    public ConnectException(BluetoothGatt gatt, int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.bluetoothGatt = gatt;
        this.gattStatus = gattStatus;
    }

    /**
     * Subclass fields come first, then the base code and description.
     */
    @Override
    public String toString() {
        return "ConnectException{" +
                "gattStatus=" + gattStatus +
                ", bluetoothGatt=" + bluetoothGatt +
                "} " + super.toString();
    }
}
