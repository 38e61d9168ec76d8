/*
 * Contract for scan filters: accept decides for each device, and isEnabled reports whether the
 * filter is active.
 */
package com.q360.lannonex.api.filter;

import com.q360.common.module.api.bean.ScanDeviceInfo;

/**
 * 扫描过滤器
 */
public interface ScanFilter {
    boolean accept(ScanDeviceInfo info);

    boolean isEnabled();
    interface ScanResultCallback {
        void onResult(String productKey, String serialNumber, ScanDeviceInfo deviceInfo);
    }
}
