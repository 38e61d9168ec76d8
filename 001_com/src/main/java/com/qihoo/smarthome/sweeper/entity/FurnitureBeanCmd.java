/*
 * Bundles a map id, a clean id and a list of FurnitureBean for one request. The fields are set
 * only in the constructor and have no getters, so they can be read back only through reflection or
 * serialization.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class FurnitureBeanCmd implements Serializable {
    private String cleanId;
    /**
     * Stored by reference; later changes to the caller's list are reflected here.
     */
    private List<FurnitureBean> list;
    private long mapId;

    public FurnitureBeanCmd(long mapId, String cleanId, List<FurnitureBean> list) {
        this.mapId = mapId;
        this.cleanId = cleanId;
        this.list = list;
    }
}
