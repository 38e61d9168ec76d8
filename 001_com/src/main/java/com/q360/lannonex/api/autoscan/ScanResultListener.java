package com.q360.lannonex.api.autoscan;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * 扫描结果监听器
 */
public interface ScanResultListener {


    /**
     * 扫描周边设备回调
     */
    void onResults(List<ScanDeviceInfo> results);


}
