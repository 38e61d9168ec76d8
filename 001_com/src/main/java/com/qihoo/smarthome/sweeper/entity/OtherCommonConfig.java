/*
 * Holds a nested ShareCommonConfig and an int app_advertisement value, each with a getter and
 * setter. The class is Serializable, so writing it through Java serialization needs any non-null
 * share_config to be serializable too.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class OtherCommonConfig implements Serializable {

    private ShareCommonConfig share_config;
    private int app_advertisement;

    public int getApp_advertisement() {
        return app_advertisement;
    }

    public void setApp_advertisement(int app_advertisement) {
        this.app_advertisement = app_advertisement;
    }

    public ShareCommonConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(ShareCommonConfig share_config) {
        this.share_config = share_config;
    }

    @Override
    public String toString() {
        return "OtherCommonConfig{" +
                "share_config=" + share_config +
                ", app_advertisement=" + app_advertisement +
                '}';
    }
}
