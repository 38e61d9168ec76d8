/*
 * Resolver built with a fixed name. From the scanned text it keeps at most the last segment
 * produced by ConnectHelper.splitScanDeviceName, appended as a suffix when withSuffix is true.
 */
package com.q360.lannonex.naming;

import com.q360.lannonex.api.logic.connect.ConnectHelper;

/*
配网扫描设备名处理：可在设备名后追加扫描名的末段
 */
public class PrefixNameFormatter extends DefaultNameFormatter {
    private String prefix;
    private boolean withSuffix;

    public PrefixNameFormatter(String prefix, boolean withSuffix) {
        this.prefix = prefix;
        this.withSuffix = withSuffix;
    }

    public String composeName(String scanName, String deviceName) {
        String[] mac = ConnectHelper.splitScanDeviceName(scanName);
        String dvName;
        // A null split result gives the bare name; if the segments end in A1B2 and the name is
        // Lamp, the result is Lamp-A1B2 when withSuffix is true.
        if (mac != null) {
            if (withSuffix) {
                dvName = String.format("%s-%s", deviceName, mac[mac.length - 1]);
            } else {
                dvName = String.format("%s", deviceName);
            }
        } else {
            dvName = deviceName;
        }

        return dvName;
    }

    @Override
    public String formatName(String scanName) {
        return composeName(scanName, this.prefix);
    }
}
