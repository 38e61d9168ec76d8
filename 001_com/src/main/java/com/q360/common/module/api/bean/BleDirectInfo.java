package com.q360.common.module.api.bean;

import android.bluetooth.BluetoothDevice;

/**
 * What a Bluetooth-direct bind hands to the bind listeners: the chosen robot and its device code.
 */
public class BleDirectInfo {
    public BluetoothDevice device;
    public String code;
}
