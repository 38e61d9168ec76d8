package com.qihoo.smarthome.sweeper.map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface OnShapeClickListener {
    void onShapeClick(MapShape shape);
}
