package com.q360.lannonex.api.bean;

/**
 * The cloud's one-time device code: the robot sends it back when it comes online, so the cloud
 * knows which user's robot it is.
 */
public class FCResDeviceCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
