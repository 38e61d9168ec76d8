/*
 * Shape select listener that forwards the selected layer and shape, in that order, to the static
 * MainFragmentV3.onShapeSelect.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.map.callback.OnShapeSelectListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class ShapeSelectCallback implements OnShapeSelectListener {
    /**
     * No fragment is referenced, so one shared instance serves every map that uses it.
     */
    private static final ShapeSelectCallback INSTANCE = new ShapeSelectCallback();

    private ShapeSelectCallback() {
    }

    public static OnShapeSelectListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSelect(MapLayer mapLayer, MapShape mapShape) {
        MainFragmentV3.onShapeSelect(mapLayer, mapShape);
    }
}
