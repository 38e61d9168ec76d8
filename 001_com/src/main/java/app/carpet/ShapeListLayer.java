/*
 * Shape layer whose setShapes replaces all shapes at once through replaceShapes.
 */
package app.carpet;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.util.List;

public class ShapeListLayer extends ShapeLayer {

    public void setShapes(List<MapShape> shapes) {
        replaceShapes(shapes);
    }

}
