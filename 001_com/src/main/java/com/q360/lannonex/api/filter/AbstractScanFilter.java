/*
 * Holds the product key, serial number, enabled flag and match callback that subclasses such as
 * PkSnFilter read when filtering. accept is left to subclasses.
 */
package com.q360.lannonex.api.filter;

/**
 * 扫描过滤器
 */
public abstract class AbstractScanFilter implements ScanFilter {
    /**
     * Volatile, so a key or serial set on one thread is seen by a filter running on another.
     */
    private volatile String productKey = null;
    private volatile String serialNumber = null;
    private boolean enabled = false;
    private ScanFilter.ScanResultCallback callback = null;

    public void setCallback(ScanFilter.ScanResultCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProductKey(String pk) {
        productKey = pk;
    }

    public void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public String getProductKey() {
        return productKey;
    }

    public ScanFilter.ScanResultCallback getCallback() {
        return callback;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

}
