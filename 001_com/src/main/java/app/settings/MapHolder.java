/*
 * Hands a MapInfo from one caller to another through a shared instance: takeMapInfo returns the
 * stored value and clears it.
 */
package app.settings;

import com.qihoo.smarthome.sweeper.entity.MapInfo;

public class MapHolder {
    public static final MapHolder instance = new MapHolder();

    private MapInfo mapInfo;

    public synchronized void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    public synchronized MapInfo takeMapInfo() {
        MapInfo tempMapInfo = this.mapInfo;
        this.mapInfo = null;
        return tempMapInfo;
    }
}
