package com.qihoo.smarthome.sweeper.map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface OnShapeMoveListener {
    void onShapeMove(MapShape shape);
}
