/*
 * Share content made of a message and an icon string, with getters only.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ShareInfo {
    private String message;
    private String icon;


    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }


    @Override
    public String toString() {
        return "ShareInfo{" +
                "message='" + message + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
