/*
 * Accepts a scanned device only when its device info's category id, turned into a string, equals
 * categoryId. Null info or null device info is rejected, and isEnabled always reports true.
 */
package com.q360.lannonex.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.ScanDeviceInfo;

/**
 * 根据设备品类过滤设备
 */
public class CategoryFilter implements ScanFilter {
    /**
     * 设备品类
     */
    private final String categoryId;

    public CategoryFilter(String categoryId) {
        this.categoryId = categoryId;
    }

    private boolean matchesCategory(ScanDeviceInfo info) {
        // For example, a category id of 12 becomes "12" and matches a categoryId of "12".
        return info != null &&
                info.getDeviceInfo() != null &&
                TextUtils.equals(categoryId, String.valueOf(info.getDeviceInfo().getCategory_id()));
    }

    @Override
    public boolean accept(ScanDeviceInfo info) {
        return matchesCategory(info);
    }

    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
