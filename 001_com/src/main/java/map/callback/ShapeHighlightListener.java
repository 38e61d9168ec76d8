/*
 * Listener told which map shape has just been highlighted.
 */
package map.callback;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public interface ShapeHighlightListener {

    void onShapeHighlighted(MapShape shape);
}
