/*
 * Shape layer whose setShapes replaces its whole shape list through replaceShapes.
 */
package app.carpet;

import java.util.List;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public class RobotPathLayer extends ShapeLayer {

    public RobotPathLayer() {
    }

    public void setShapes(List<MapShape> shapes) {
        replaceShapes(shapes);
    }
}
