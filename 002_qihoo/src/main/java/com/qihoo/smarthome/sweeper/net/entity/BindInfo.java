package com.qihoo.smarthome.sweeper.net.entity;

/**
 * The device a bind request has bound to the account.
 */
public class BindInfo {
    private String sn;
    private String nickName;
    private String imageUrl;
    private String hardware;

    public String getSn() {
        return sn;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHardware() {
        return hardware;
    }
}
