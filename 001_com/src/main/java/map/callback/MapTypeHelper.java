/*
 * Callback that performs an action on a given map layer and shape.
 */
package map.callback;

import app.carpet.MapLayer;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface MapTypeHelper {
    void perform(MapLayer mapLayer, MapShape mapShape);
}
