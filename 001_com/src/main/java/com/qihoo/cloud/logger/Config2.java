package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.region.CLRegionInfo;

/**
 * The business line's key and secret and the region an upload goes to.
 */
public class Config2 {
    private String appKey;
    private String appSecret;
    private CLRegionInfo regionInfo = new CLRegionInfo();

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public CLRegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(CLRegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }
}
