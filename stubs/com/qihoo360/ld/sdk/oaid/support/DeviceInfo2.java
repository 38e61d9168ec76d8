// Stand-in for the OAID SDK's DeviceInfo2 (com.qihoo360.ld.sdk.oaid.support): the phone's maker.
package com.qihoo360.ld.sdk.oaid.support;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo2 {
    public static String getManufacturerType() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    public static boolean isHonor() {
        return "HONOR".equals(getManufacturerType());
    }
}
