/*
 * Callback that visits a pair of a map layer and a map shape.
 */
package map.callback;

import app.carpet.MapLayer;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface MapPathHelper {
    void visit(MapLayer mapLayer, MapShape mapShape);
}
