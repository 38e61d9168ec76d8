/*
 * Fills a set of polygon rings with the style's zone fill colour as a single map shape. Each
 * unbindAll call joins all rings into one even-odd path and replaces every shape the layer held
 * with it. A null list gives an empty path.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import app.geometry.PathUtils;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.shape.PathShape;

import java.util.Collections;
import java.util.List;

public class ZoneFillLayer extends ShapeLayer {

    private Paint paint;

    public ZoneFillLayer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getStyle().getZoneFillColor());
        paint.setStyle(Paint.Style.FILL);
    }

    private MapShape buildShape(List<List<PointF>> points, Paint paint) {
        Path path = new Path();
        // Even-odd filling turns a ring nested inside another into a hole in the fill.
        path.setFillType(Path.FillType.EVEN_ODD);
        if (points != null) {
            for (List<PointF> subPoints : points) {
                Path subPath = PathUtils.buildPolygonPath(subPoints);
                path.addPath(subPath);
            }
        }
        return new PathShape(path, paint);
    }

    public synchronized void unbindAll(List<List<PointF>> points) {
        MapShape shape = buildShape(points, paint);
        setShapes(Collections.singletonList(shape));
    }
}
