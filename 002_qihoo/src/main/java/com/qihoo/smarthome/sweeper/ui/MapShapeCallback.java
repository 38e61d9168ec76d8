/*
 * Shape edit listener that forwards the edited layer and shape, in that order, to the bound
 * MainFragmentV3's onShapeEdit.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class MapShapeCallback implements OnShapeEditListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as the OnShapeEditListener interface.
     */
    private MapShapeCallback(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static OnShapeEditListener create(MainFragmentV3 mainFragmentV3) {
        return new MapShapeCallback(mainFragmentV3);
    }

    @Override
    public void onEdit(MapLayer mapLayer, MapShape mapShape) {
        this.fragment.onShapeEdit(mapLayer, mapShape);
    }
}
