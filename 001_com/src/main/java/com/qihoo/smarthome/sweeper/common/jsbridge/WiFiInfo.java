/*
 * Plain value for one Wi-Fi network: its SSID, signal level and whether it is secured, all public
 * and mutable.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

public class WiFiInfo {
    public String SSID;
    public int signalLevel;
    public boolean isSecure;
    public WiFiInfo(String SSID, int signalLevel, boolean isSecure) {
        this.SSID = SSID;
        this.signalLevel = signalLevel;
        this.isSecure = isSecure;
    }
}
