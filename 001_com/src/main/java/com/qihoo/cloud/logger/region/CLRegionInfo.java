/*
 * Holds a region code and a port, defaulting to "cn" and 443; setRegion ignores null or empty
 * input.
 */
package com.qihoo.cloud.logger.region;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * Region info with region code and port
 */
@Keep
public class CLRegionInfo {

    private String region;
    private int port;

    public CLRegionInfo() {
        region = "cn";
        port = 443;
    }

    public void setRegion(String region) {
        if (!TextUtils.isEmpty(region))
            this.region = region;
    }

    public int getPort() {
        return port;
    }

    public String getRegion() {
        return region;
    }

    public void setPort(int port) {
        // Zero means unset and becomes 443; any other value is stored unchecked.
        this.port = port == 0 ? 443 : port;
    }
}
