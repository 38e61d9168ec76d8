/*
 * Returns a PrefixNameFormatter named after the device's product name, which starts as an empty
 * string, when the scan info has a product scan name; otherwise it returns null.
 */
package com.q360.lannonex.naming;

import com.q360.common.module.api.bean.ScanDeviceInfo;

/*
根据扫描到的设备信息创建设备名处理器
 */
public class ScanNameFactory {
    public static ScanNameResolver create(ScanDeviceInfo info, boolean withSuffix) {
        String productName = "";
        if (info != null && info.getDeviceInfo() != null) {
            productName = info.getDeviceInfo().getProduct_name();
        }
        if (info != null && info.getProductScanName() != null) {
            return new PrefixNameFormatter(productName, withSuffix);
        }
        return null;
    }
}
