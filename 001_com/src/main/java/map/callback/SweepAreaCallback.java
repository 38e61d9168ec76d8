/*
 * Listener told the map info and sweep area list when the sweep areas change.
 */
package map.callback;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;

public interface SweepAreaCallback {

    void onSweepAreaChanged(MapInfo mapInfo, SweepAreaList sweepAreaList);
}
