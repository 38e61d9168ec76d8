/*
 * Callback that takes a map layer and a shape through notifyListener.
 */
package map.callback;

import app.carpet.MapLayer;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface AreaSelector {
    void notifyListener(MapLayer mapLayer, MapShape mapShape);
}
