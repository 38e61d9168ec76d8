/*
 * Holds a region code and three ports, starting from region cn, fc_port 443, iot_tls_port 443 and
 * iot_port 80.
 */
package com.q360.lannonex.api.bean;

import android.text.TextUtils;

public class RegionInfo {
    private String region = "cn";
    private int fc_port = 443;
    private int iot_tls_port=443;
    private int iot_port=80;

    public void setRegion(String reg) {
        // A null or empty region is ignored, so the current value, cn by default, is kept.
        if (!TextUtils.isEmpty(reg))
            region = reg;
    }

    public int getFc_port() {
        return fc_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public String getRegion() {
        return region;
    }


    public void setFc_port(int fc_port) {
        // A zero port falls back to 443: setFc_port(0) stores 443, while setFc_port(8443) stores
        // 8443. The two IoT port setters store any value as given.
        this.fc_port = fc_port==0?443:fc_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        this.iot_tls_port = iot_tls_port;
    }

    @Override
    public String toString() {
        return "RegionInfo{" +
                "region='" + region + '\'' +
                ", fc_port=" + fc_port +
                ", iot_tls_port=" + iot_tls_port +
                ", iot_port=" + iot_port +
                '}';
    }
}
