/*
 * Charger shape layer whose shape list is swapped wholesale and whose selection can be cut down to
 * its last shape.
 */
package app.carpet;

import java.util.List;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

public class ChargerLayer extends ShapeLayer {

    public void selectLastOnly() {
        // Deselects every shape but the last and selects the last; a null or empty list is left
        // alone.
        List<MapShape> shapes = getShapes();
        if (shapes != null && shapes.size() > 0) {
            int size = shapes.size();
            for (int i = 0; i < size - 1; i++) {
                shapes.get(i).setSelected(false);
            }

            shapes.get(size - 1).setSelected(true);
        }
    }

    public void setShapes(List<MapShape> shapes) {
        replaceShapes(shapes);
    }
}
