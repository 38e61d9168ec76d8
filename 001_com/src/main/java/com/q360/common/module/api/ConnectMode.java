package com.q360.common.module.api;

/**
 * The channel a device joins the network by; its description is the value of the device
 * configuration's connect_method.
 */
public enum ConnectMode {
    WiFi("wifi"),
    Ethernet("ethernet"),
    WiFi_Ethernet("wifi_ethernet"),
    MobileNetwork("mobile_network"),
    Ble("ble");

    private final String desc;

    ConnectMode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
