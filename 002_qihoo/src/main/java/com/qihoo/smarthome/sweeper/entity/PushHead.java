/*
 * Push message envelope with a device type, an encrypt value and the payload string in data. It
 * has only getters, so its fields are filled from outside this class.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * 推送消息格式
 */

public class PushHead {

    private int devType;
    private int encrypt;

    //real data
    private String data;

    public int getDevType() {
        return devType;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PushHead{" +
                "devType=" + devType +
                ", encrypt=" + encrypt +
                ", data='" + data + '\'' +
                '}';
    }
}
