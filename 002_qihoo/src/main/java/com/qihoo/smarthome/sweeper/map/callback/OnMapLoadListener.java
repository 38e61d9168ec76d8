package com.qihoo.smarthome.sweeper.map.callback;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;

public interface OnMapLoadListener {
    void onMapLoaded(MapInfo mapInfo, SweepAreaList sweepAreaList);
}
