/*
 * Listener told which map shape has just been removed.
 */
package map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface ShapeRemoveListener {

    void onShapeRemoved(MapShape shape);
}
