/*
 * Bundles a map id with a list of integer clean ids and a list of extra SweepArea shapes. All
 * three are set only in the constructor and read through getters, and the lists are kept by
 * reference. toString prints each area, and SweepArea.toString shows only the vertex counts.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class SweepAreaEnable {
    private long mapId;
    private List<Integer> cleanId;
    private List<SweepArea> extraAreas;

    public SweepAreaEnable(final long mapID, List<Integer> cleanId, List<SweepArea> extraAreas) {
        this.mapId = mapID;
        this.cleanId = cleanId;
        this.extraAreas = extraAreas;
    }

    public List<Integer> getCleanId() {
        return cleanId;
    }

    public List<SweepArea> getExtraAreas() {
        return extraAreas;
    }

    public long getMapId() {
        return mapId;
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
