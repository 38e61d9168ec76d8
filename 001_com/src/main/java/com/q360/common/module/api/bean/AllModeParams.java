package com.q360.common.module.api.bean;

import java.io.Serializable;

/**
 * Parameters for connecting a device whichever mode the user picks.
 */
public class AllModeParams implements Serializable {
    private String pk;
    private String sn;
    private String wifi_freq;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getWifi_freq() {
        return wifi_freq;
    }

    public void setWifi_freq(String wifi_freq) {
        this.wifi_freq = wifi_freq;
    }
}
