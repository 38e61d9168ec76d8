package com.q360.common.module.api;

/**
 * A way of handing a robot the Wi-Fi settings; its number is the value the device
 * configuration's method list uses.
 */
public enum SupportMode {
    AP(1),
    BLE(2),
    BLE_AP(3),
    QR_CODE_RECEIVE(4),
    SOUND_RECEIVE(5),
    SOUND_SEND(6);

    private final int mode;

    SupportMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
