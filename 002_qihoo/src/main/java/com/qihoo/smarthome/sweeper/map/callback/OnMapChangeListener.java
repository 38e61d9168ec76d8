package com.qihoo.smarthome.sweeper.map.callback;

import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface OnMapChangeListener {
    void onChange(MapLayer layer, MapShape shape);
}
