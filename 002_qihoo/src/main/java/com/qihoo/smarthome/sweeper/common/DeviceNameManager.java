/*
 * Looks up display names for a device model in a two-level map set through setNameMap. The outer
 * key is the model name, and the inner map holds the names under "longName" and "ota". Both
 * getters return the model name itself when the map, the model's entry or the wanted key is
 * missing.
 */
package com.qihoo.smarthome.sweeper.common;

import java.util.HashMap;
import java.util.Map;

public class DeviceNameManager {

    /**
     * Starts empty, so lookups echo the model name until a map is set; setNameMap may also store
     * null, which both getters tolerate.
     */
    private Map<String, Map<String, String>> nameMap = new HashMap<>();

    private static DeviceNameManager instance;

    public static DeviceNameManager getInstance() {
        if (null == instance) instance = new DeviceNameManager();
        return instance;
    }

    public String getLongName(String modelName) {
        String ret = modelName;
        if (null != nameMap) {
            Map<String, String> subMap = nameMap.get(modelName);
            if (null != subMap) {
                String name = subMap.get("longName");
                if (null != name) {
                    ret = name;
                }
            }
        }
        return ret;
    }

    public String getOtaName(String modelName) {
        String ret = modelName;
        if (null != nameMap) {
            Map<String, String> subMap = nameMap.get(modelName);
            if (null != subMap) {
                String name = subMap.get("ota");
                if (null != name) {
                    ret = name;
                }
            }
        }
        return ret;
    }

    public void setNameMap(Map<String, Map<String, String>> nameMap) {
        this.nameMap = nameMap;
    }
}
