/*
 * Makes setShapes public as loadShapes, so callers can swap the whole shape list.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.util.List;

public class ReplaceableShapeLayer extends ShapeLayer {
    public void loadShapes(List<MapShape> shapes) {
        setShapes(shapes);
    }
}
