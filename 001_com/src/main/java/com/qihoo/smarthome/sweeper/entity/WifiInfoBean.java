package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * One Wi-Fi network the robot knows: its name, signal strength and whether the robot uses it now.
 */
public class WifiInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String wifiName;
    private int RSSI;
    private boolean inUse;

    public String getWifiName() {
        return wifiName;
    }

    public int getRSSI() {
        return RSSI;
    }

    public boolean isInUse() {
        return inUse;
    }
}
