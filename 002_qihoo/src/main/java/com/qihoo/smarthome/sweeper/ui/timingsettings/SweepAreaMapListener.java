package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

/**
 * Shape-edit listener that hands the edited layer and shape to the sweep-area fragment's click
 * handler.
 */
final /* synthetic */ class SweepAreaMapListener implements OnShapeEditListener {
    private final SelectSweepAreaFragment arg$1;

    private SweepAreaMapListener(SelectSweepAreaFragment selectSweepAreaFragment) {
        this.arg$1 = selectSweepAreaFragment;
    }

    public static OnShapeEditListener create(SelectSweepAreaFragment selectSweepAreaFragment) {
        return new SweepAreaMapListener(selectSweepAreaFragment);
    }

    @Override // com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener
    public void onEdit(MapLayer mapLayer, MapShape shape) {
        // Edits are routed to the same handler as a shape click, so both events get the same
        // response.
        this.arg$1.onLayerShapeClick(mapLayer, shape);
    }
}
