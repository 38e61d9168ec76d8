/*
 * Base for BLE error values: each subclass fixes a numeric code and a description, and toString
 * prints both.
 */
package com.qihoo.ble.scan.exception;

import java.io.Serializable;

public abstract class BleException implements Serializable {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The code is exposed only through this string.
     */
    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + '\'' + '}';
    }

}
