/*
 * Listener told which map shape has just been updated.
 */
package map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface ShapeUpdateListener {

    void onShapeUpdated(MapShape shape);
}
