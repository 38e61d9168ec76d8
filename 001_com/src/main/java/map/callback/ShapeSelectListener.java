/*
 * Listener told which map shape has just been selected.
 */
package map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface ShapeSelectListener {

    void onShapeSelected(MapShape shape);
}
