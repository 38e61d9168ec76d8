/*
 * Security kinds for a Wi-Fi network; WifiController.parseSecurity returns only OPEN, WEP or WPA.
 */
package com.q360.common.module.wifi;

public enum WifiSecurity {
    OPEN,
    WEP,
    WPA,
    WPA2
}
