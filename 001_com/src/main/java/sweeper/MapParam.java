/*
 * Carries one map update through MapPresenter's processing stream: the map, whether it counts as
 * new, and whether it came from the cache.
 */
package sweeper;

import com.qihoo.smarthome.sweeper.entity.MapInfo;

public class MapParam {
    boolean bNewMap;
    boolean bFromCache;
    /**
     * Set to null by handleMapInfo when native loading fails, so later stages skip it.
     */
    MapInfo mapInfo;

    public MapParam(boolean bNewMap, boolean bFromCache, MapInfo mapInfo) {
        this.bNewMap = bNewMap;
        this.bFromCache = bFromCache;
        this.mapInfo = mapInfo;
    }

    @Override
    public String toString() {
        return "Param{" +
                ", bNewMap=" + bNewMap +
                ", bFromCache=" + bFromCache +
                ", mapInfo=" + (mapInfo == null ? "null" : "" + mapInfo.getMapId()) +
                '}';
    }
}
