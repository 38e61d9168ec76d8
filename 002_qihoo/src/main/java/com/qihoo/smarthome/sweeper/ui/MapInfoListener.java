/*
 * Map load listener that forwards the loaded MapInfo and SweepAreaList, in that order, to the
 * bound MainFragmentV3's onMapLoaded.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.map.callback.OnMapLoadListener;

final class MapInfoListener implements OnMapLoadListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as the OnMapLoadListener interface.
     */
    private MapInfoListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static OnMapLoadListener create(MainFragmentV3 mainFragmentV3) {
        return new MapInfoListener(mainFragmentV3);
    }

    @Override
    public void onMapLoaded(MapInfo mapInfo, SweepAreaList sweepAreaList) {
        this.fragment.onMapLoaded(mapInfo, sweepAreaList);
    }
}
