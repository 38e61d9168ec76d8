/*
 * A single shared instance passes map change events to a static method on the sweep-area fragment.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.map.callback.OnMapChangeListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class SweepAreaShapeEndListener implements OnMapChangeListener {
    /**
     * It holds no fragment reference, so one instance can be registered with any number of maps.
     */
    private static final SweepAreaShapeEndListener instance = new SweepAreaShapeEndListener();

    private SweepAreaShapeEndListener() {
    }

    public static OnMapChangeListener getInstance() {
        return instance;
    }

    @Override
    public void onChange(MapLayer mapLayer, MapShape shape) {
        // This is a static call, so no fragment instance is involved in handling the change.
        SelectSweepAreaFragment.onLayerShapeChanged(mapLayer, shape);
    }
}
