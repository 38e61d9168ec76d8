/*
 * Matches scanned devices against the serial number and product key held in AbstractScanFilter.
 * With a serial set, the last segment of the scan name must match the serial's tail before the
 * product key is compared; without a serial, only the product key counts. Each accepted device is
 * reported to the callback.
 */
package com.q360.lannonex.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.logic.connect.ConnectHelper;

import lannonex.LannoNexLogger;

/**
 * 根据 PK 和 SN 过滤设备
 */
public class PkSnFilter extends AbstractScanFilter {

    /**
     * 判断sn的后{length}位匹配
     */
    private boolean endsWithSuffix(String main, String suffix) {
        // Example: suffix "abcd5678" gives "5678", so main "xyz5678" matches. A suffix of four
        // characters or fewer never matches here.
        int length = 4;
        if (suffix != null && main != null && suffix.length() > length) {
            String subStr = suffix.substring(suffix.length() - length);
            return main.endsWith(subStr);
        }
        return false;
    }


    @Override
    public boolean accept(ScanDeviceInfo info) {
        boolean result = false;
        if (info != null) {
            //sn 有值
            if (!TextUtils.isEmpty(getSerialNumber())) {
                LannoNexLogger.infoWithTag("ScanDeviceTag", String.format("onScanFilter sn and pk compactor pk:%s,sn:%s", getProductKey(), getSerialNumber()));
                String[] snArray = ConnectHelper.splitScanDeviceName(info.getProductScanName());
                if (snArray != null) {
                    // Both sides are lower-cased, so a scan segment "A1B2" matches a configured
                    // serial "sn00a1b2".
                    String sn = snArray[snArray.length - 1].toLowerCase();
                    String snTemp = getSerialNumber().toLowerCase();
                    // The second test accepts a segment longer than the serial's tail when both
                    // end in the same four characters. For example, "x00a1b2" fails endsWith
                    // against "sn00a1b2" but passes on "a1b2".
                    if (snTemp.endsWith(sn) || endsWithSuffix(snTemp, sn)) {
                        result = matchesProductKey(info);
                    }
                }
            } else {
                //只比较 PK
                LannoNexLogger.infoWithTag("ScanDeviceTag", "onScanFilter pk compactor pk:" + getProductKey());
                result = matchesProductKey(info);
            }
            LannoNexLogger.infoWithTag("ScanDeviceTag", "onScanFilter result:" + result + " ScanDeviceInfo:" + info.toString());
        }
        if (result) {
            // The callback receives the filter's own product key and serial, not values read from
            // the device.
            if (getCallback() != null) {
                getCallback().onResult(getProductKey(), getSerialNumber(), info);
            }
        }
        return result;
    }

    /**
     * 匹配产品 PK，未设置 PK 时直接通过
     */
    public boolean matchesProductKey(ScanDeviceInfo info) {
        if (info == null || info.getDeviceInfo() == null) {
            return false;
        }
        // An empty product key accepts any device that has device info.
        if (TextUtils.isEmpty(getProductKey())) {
            return true;
        }
        LannoNexLogger.infoWithTag("ScanDeviceTag", "onScanFilter getPK():" + getProductKey() + " ScanDeviceInfo getProduct_key :" + info.getDeviceInfo().getProduct_key());
        return TextUtils.equals(getProductKey(), info.getDeviceInfo().getProduct_key());
    }

}
