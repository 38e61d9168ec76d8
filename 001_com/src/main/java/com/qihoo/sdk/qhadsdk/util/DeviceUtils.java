/*
 * Returns the device model and brand from android.os.Build, URL-encoded with UTF-8.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceUtils {
    public static String getModel() {
        String model = null;
        try {
            model = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String getBrand() {
        try {
            return URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On this failure getBrand falls back to a fixed marker, whereas getModel returns
            // null.
            return "brand_unknown";
        }
    }


}
