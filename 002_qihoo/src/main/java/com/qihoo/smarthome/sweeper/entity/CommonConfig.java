/*
 * Configuration holder with a list of extra entries for the personal-centre page and a features
 * switch object. getFeatures creates an empty FeaturesConfig when none is set, so callers always
 * get a non-null object, while the entry list can still be null.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * Document: 通用配置
 */

public class CommonConfig {
    /**
     * 「个人中心」页面的扩展入口
     */
    private List<H5EntryInfo> mineExtends;

    /**
     * 各模块功能开关
     */
    private FeaturesConfig features;

    public List<H5EntryInfo> getMineExtends() {
        return mineExtends;
    }

    public void setMineExtends(List<H5EntryInfo> mineExtends) {
        this.mineExtends = mineExtends;
    }

    public FeaturesConfig getFeatures() {
        // Lazy creation keeps callers from needing null checks; after setFeatures(null), the next
        // get builds a fresh instance whose switches are all 0.
        if (features == null) {
            features = new FeaturesConfig();
        }
        return features;
    }

    public void setFeatures(FeaturesConfig features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "CommonConfig{" +
                "mineExtends=" + mineExtends +
                ", features=" + features +
                '}';
    }
}
