/*
 * Map change listener that forwards the changed layer and shape, in that order, to the bound
 * MainFragmentV3's onMapChange.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.map.callback.OnMapChangeListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class ShapeTapCallback implements OnMapChangeListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as the OnMapChangeListener interface.
     */
    private ShapeTapCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static OnMapChangeListener create(MainFragmentV3 mainFragmentV3) {
        return new ShapeTapCallback(mainFragmentV3);
    }

    @Override
    public void onChange(MapLayer mapLayer, MapShape mapShape) {
        this.fragment.onMapChange(mapLayer, mapShape);
    }
}
