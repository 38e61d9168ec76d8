/*
 * Handler that takes a map layer together with a map shape.
 */
package map.callback;

import app.carpet.MapLayer;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface ShapeLayerHandler {
    void handle(MapLayer mapLayer, MapShape mapShape);
}
