package com.qihoo.smarthome.sweeper.map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface OnShapeReleaseListener {
    void onShapeRelease(MapShape shape);
}
