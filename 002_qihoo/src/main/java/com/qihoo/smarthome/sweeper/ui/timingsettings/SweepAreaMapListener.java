/*
 * Links map shape-edit events to the sweep-area selection fragment, so that editing a shape on a
 * layer reaches its onLayerShapeClick handler.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

final class SweepAreaMapListener implements OnShapeEditListener {
    private final SelectSweepAreaFragment fragment;

    private SweepAreaMapListener(SelectSweepAreaFragment selectSweepAreaFragment) {
        this.fragment = selectSweepAreaFragment;
    }

    public static OnShapeEditListener create(SelectSweepAreaFragment selectSweepAreaFragment) {
        return new SweepAreaMapListener(selectSweepAreaFragment);
    }

    @Override
    public void onEdit(MapLayer mapLayer, MapShape shape) {
        // The layer and the edited shape are both forwarded, letting the fragment tell which layer
        // the shape belongs to.
        this.fragment.onLayerShapeClick(mapLayer, shape);
    }
}
