/*
 * A single shared instance passes shape-select events to a static touch-down method on the
 * sweep-area fragment.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.map.callback.OnShapeSelectListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class SweepAreaShapeListener implements OnShapeSelectListener {
    /**
     * It holds no state, so reusing it across map layers gives the same behaviour on each.
     */
    private static final SweepAreaShapeListener instance = new SweepAreaShapeListener();

    private SweepAreaShapeListener() {
    }

    public static OnShapeSelectListener getInstance() {
        return instance;
    }

    @Override
    public void onSelect(MapLayer mapLayer, MapShape shape) {
        // This is a static call that forwards the layer and the selected shape with no fragment
        // instance.
        SelectSweepAreaFragment.onLayerTouchDown(mapLayer, shape);
    }
}
