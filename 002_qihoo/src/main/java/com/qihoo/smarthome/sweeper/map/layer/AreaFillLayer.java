/*
 * Fills a set of polygon rings with the style's area fill colour as a single map shape. Each
 * unbindAll call turns every ring into a polygon subpath of one even-odd path, then replaces all
 * shapes the layer held with that one shape. A null list gives an empty path.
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

public class AreaFillLayer extends ShapeLayer {

    private Paint paint;

    public AreaFillLayer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getStyle().getAreaFillColor());
        paint.setStyle(Paint.Style.FILL);
    }

    private MapShape buildShape(List<List<PointF>> points, Paint paint) {
        Path path = new Path();
        // With even-odd filling, a ring that lies inside another shows as a hole rather than being
        // filled twice.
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
