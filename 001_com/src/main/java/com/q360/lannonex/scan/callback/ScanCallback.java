package com.q360.lannonex.scan.callback;

import com.qihoo.ble.scan.data.BleDevice;

/**
 * 扫描回调接口
 */
public interface ScanCallback {


    /**
     * 扫描到设备
     *
     * @param bleDevice 扫描到的设备信息
     */
    void onDeviceFound(BleDevice bleDevice);

    /**
     * 停止扫描
     */
    void onScanStopped();

    /**
     * 扫描失败
     *
     * @param errorCode 错误码
     */
    void onScanFailed(int errorCode);

}
