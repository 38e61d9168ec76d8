package com.qihoo.ble.scan.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * One advertisement seen by a BLE scan: the device, its advertised name, the signal strength and
 * the raw scan record.
 */
public class ScanResult {

    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;

    public ScanResult(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public static ScanResult from(android.bluetooth.le.ScanResult result) {
        android.bluetooth.le.ScanRecord record = result.getScanRecord();
        String name = record != null ? record.getDeviceName() : null;
        return new ScanResult(result.getDevice(), name, result.getRssi(), record != null ? record.getBytes() : null);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
