/*
 * Holds a map id with a list of clean ids and extra areas. Its constructor stores both lists by
 * reference and nothing can change them afterwards, as it has getters only.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * 区域是否可用
 */

public class SweepAreaEnable {

    private long mapId;

    private List<Integer> cleanId;

    private List<SweepArea> extraAreas;

    public SweepAreaEnable(long mapId, List<Integer> cleanId, List<SweepArea> extraAreas) {
        this.mapId = mapId;
        this.cleanId = cleanId;
        this.extraAreas = extraAreas;
    }

    public long getMapId() {
        return mapId;
    }

    public List<Integer> getCleanId() {
        return cleanId;
    }

    public List<SweepArea> getExtraAreas() {
        return extraAreas;
    }

    @Override
    public String toString() {
        return "SweepAreaEnable{" +
                "mapId=" + mapId +
                ", cleanId=" + cleanId +
                ", extraAreas=" + extraAreas +
                '}';
    }
}
