/*
 * Result listener for the room attribute dialog that keeps an AreaLayer from creation and hands
 * it, followed by the returned SweepAreaList and boolean, to the fragment's onRoomResult.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.map.layer.AreaLayer;
import com.qihoo.smarthome.sweeper.ui.dialog.SetRoomAttributeDialogFragment;

final class RoomAttributeCallback implements SetRoomAttributeDialogFragment.ResultListener {
    private final MainFragmentV3 fragment;
    /**
     * Fixed at creation, so each dialog needs its own listener made for the layer it edits; the
     * dialog's result carries no layer of its own.
     */
    private final AreaLayer areaLayer;

    private RoomAttributeCallback(MainFragmentV3 mainFragmentV3, AreaLayer areaLayer) {
        this.fragment = mainFragmentV3;
        this.areaLayer = areaLayer;
    }

    public static SetRoomAttributeDialogFragment.ResultListener create(MainFragmentV3 mainFragmentV3, AreaLayer areaLayer) {
        return new RoomAttributeCallback(mainFragmentV3, areaLayer);
    }

    @Override
    public void onResult(SweepAreaList sweepAreaList, boolean z) {
        this.fragment.onRoomResult(this.areaLayer, sweepAreaList, z);
    }
}
