/*
 * Read-only pair of a message text and an icon string, exposed through getters and printed by
 * toString.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ShareInfo {
    private String message;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "message='" + message + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
