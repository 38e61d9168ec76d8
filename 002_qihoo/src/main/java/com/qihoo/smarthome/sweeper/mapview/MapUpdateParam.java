package com.qihoo.smarthome.sweeper.mapview;

import com.qihoo.smarthome.sweeper.entity.MapInfo;

/**
 * Carries one map through the update flow; mapInfo is set to null in the background when
 * rasterizing fails.
 */
public class MapUpdateParam {

    /**
     * True when the map id or clean id changed; this triggers onMapCenter and rebuilding smart
     * areas.
     */
    boolean newMap;
    /**
     * Cached updates never end the first load.
     */
    boolean fromCache;
    MapInfo mapInfo;

    public MapUpdateParam(boolean newMap, boolean fromCache, MapInfo mapInfo) {
        this.newMap = newMap;
        this.fromCache = fromCache;
        this.mapInfo = mapInfo;
    }

    @Override
    public String toString() {
        return "Param{" +
                ", bNewMap=" + newMap +
                ", bFromCache=" + fromCache +
                ", mapInfo=" + (mapInfo == null ? "null" : mapInfo.getMapId()) +
                '}';
    }
}
