/*
 * Deprecated callback that receives the list of nearby devices found by an automatic scan.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

@Deprecated
public interface IAutoScanDeviceCallback {
    /**
     * 扫描周边设备回调
     */
    void onScanResultList(List<ScanDeviceInfo> deviceInfoList);
}
