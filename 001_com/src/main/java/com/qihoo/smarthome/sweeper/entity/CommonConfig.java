/*
 * Gathers app-wide configuration sections: feature switches, a list of service blocks, a single
 * service block, home settings, extra H5EntryInfo entries and other settings. Each section is a
 * plain field with a getter and setter and no checks. Only getFeatures guards against null; every
 * other getter returns null for a section that was never set.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class CommonConfig implements Serializable {
    private FeaturesConfig features;
    private List<CommonConfigService> app_service;
    private CommonConfigService app_service_my_activity;
    private CommonConfigHome app_home;
    private List<H5EntryInfo> mineExtends;
    private OtherCommonConfig other_config;

    public FeaturesConfig getFeatures() {
        // Creates and stores an empty FeaturesConfig on first access, so callers can chain calls
        // without a null check. A later setFeatures(null) is reversed on the next get.
        if (features == null) {
            features = new FeaturesConfig();
        }
        return features;
    }

    public CommonConfigHome getApp_home() {
        return app_home;
    }


    public List<CommonConfigService> getApp_service() {
        return app_service;
    }

    public CommonConfigService getApp_service_my_activity() {
        return app_service_my_activity;
    }



    public List<H5EntryInfo> getMineExtends() {
        return mineExtends;
    }

    public OtherCommonConfig getOther_config() {
        return other_config;
    }

    public void setApp_home(CommonConfigHome app_home) {
        this.app_home = app_home;
    }


    public void setApp_service(List<CommonConfigService> app_service) {
        this.app_service = app_service;
    }

    public void setApp_service_my_activity(CommonConfigService app_service_my_activity) {
        this.app_service_my_activity = app_service_my_activity;
    }


    public void setFeatures(FeaturesConfig features) {
        this.features = features;
    }

    public void setMineExtends(List<H5EntryInfo> mineExtends) {
        this.mineExtends = mineExtends;
    }

    public void setOther_config(OtherCommonConfig other_config) {
        this.other_config = other_config;
    }

    /**
     * Reads the features field directly, so it prints null where getFeatures would have created an
     * empty object.
     */
    @Override
    public String toString() {
        return "CommonConfig{" +
                "mineExtends=" + mineExtends +
                ", features=" + features +
                ", app_service=" + app_service +
                ", app_service_my_activity=" + app_service_my_activity +
                ", app_home=" + app_home +

                ", other_config=" + other_config +
                '}';
    }


}
