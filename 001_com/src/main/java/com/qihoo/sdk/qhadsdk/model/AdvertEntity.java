/*
 * Gson-mapped response holding the ad list and its cache setting.
 */
package com.qihoo.sdk.qhadsdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;

/**
 * <br/><b>类的名称</b>：AdvertEntity
 */
public class AdvertEntity {
    @SerializedName("list")
    private List<AdModel> list;

    /**
     * Null when the response has no "config" key.
     */
    @SerializedName("config")
    public Config config;

    public static class Config {
        /** Seconds the cached list stays valid; -1 turns the cache off. */
        @SerializedName("cache_expire")
        public int cache_expire;
    }

    /**
     * A missing list gives a new empty list that is not stored, so items added to it are not kept;
     * setList stores a list.
     */
    public List<AdModel> getList() {
        if (list == null) {
            return new ArrayList<>(0);
        }
        return list;
    }

    public void setList(List<AdModel> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
