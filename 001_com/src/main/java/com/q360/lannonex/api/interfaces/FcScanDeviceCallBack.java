/*
 * Scan callback that receives device lists as devices are found, then a finish call with a code
 * and a message.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

public interface FcScanDeviceCallBack {
    /**
     * 扫描到设备回调
     */
    void onScanResultList(List<ScanDeviceInfo> scanDeviceList);

    /**
     * 扫描结束回调
     */
    void onScanFinish(int code, String msg);
}
