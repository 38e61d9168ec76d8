/*
 * Accepts devices whose scan name contains namePattern; an empty pattern or an empty scan name
 * rejects the device. isEnabled returns the enabled field, which is false by default.
 */
package com.q360.lannonex.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.ScanDeviceInfo;

/**
 * 根据扫描名称的前缀过滤设备
 */
public class ProductNameFilter implements ScanFilter {
    /**
     * 产品名称前缀
     */
    private String namePattern;
    private boolean enabled;

    public ProductNameFilter(String pattern) {
        this.namePattern = pattern;
    }

    /**
     * The startsWith test is covered by contains, so a match anywhere in the name counts; for
     * example, "AB" matches "XAB1".
     */
    private boolean matchesName(ScanDeviceInfo info) {
        return info != null &&
                !TextUtils.isEmpty(namePattern) &&
                !TextUtils.isEmpty(info.getProductScanName()) &&
                (info.getProductScanName().startsWith(namePattern) || info.getProductScanName().contains(namePattern));
    }

    @Override
    public boolean accept(ScanDeviceInfo info) {
        return info != null && matchesName(info);
    }


    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
