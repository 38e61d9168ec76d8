/*
 * Answers connectivity questions using the system ConnectivityManager and WifiManager, and checks
 * IPv4 dotted-quad strings. Each method looks up its service from the given context on every call.
 * When there is no active network, the checks report false, or an empty string for the text
 * getters. getNetworkType may still return null, since it passes on whatever getExtraInfo gives.
 */
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtils {

    private static final Pattern PATTERN = Pattern
            .compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}"
                    + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    private static final String TAG = "NetUtils";

    public static boolean networkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            LogUtils.e(TAG, "networkAvailable connectivity == null");
        } else {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // Available means the network could be used, not that it is connected;
                // networkIsConnected checks the connected state.
                return activeNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    public static boolean networkIsConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            LogUtils.e(TAG, "networkIsConnected connectivity == null");
        } else {
            NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Reached only when the network is connected, so this always returns true.
                return activeNetworkInfo.isConnected();
            }
        }
        return false;

    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                // Left empty when there is no usable network; otherwise the active network's extra
                // info, which can be null.
                networkType = activeNetInfo.getExtraInfo();
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "ex: " + ex.toString(), ex);
        }
        return networkType;
    }

    public static boolean isWiFi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // The type name is compared ignoring case, so WIFI and wifi both count.
        return activeNetInfo != null
                && "WIFI".equalsIgnoreCase(activeNetInfo.getTypeName());
    }

    public static String getSSID(Context context) {
        String ssid = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            // The SSID is kept as the system returns it; only a null is replaced by an empty
            // string, and any exception is logged and also yields an empty string.
            ssid = wi.getSSID();
            if (ssid == null) {
                ssid = "";
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString(), e);
        }
        return ssid;
    }

    public static boolean validate(final String ip) {
        Matcher matcher = PATTERN.matcher(ip);
        return matcher.matches();
    }

}
