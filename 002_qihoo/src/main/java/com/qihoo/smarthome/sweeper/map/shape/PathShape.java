package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A path in map coordinates, drawn with its paint after the map matrix is applied.
 */
public class PathShape extends BaseShape {
    protected Path path;
    protected Path transformedPath = new Path();
    private Paint paint;
    private final Paint fillPaint = new Paint();

    public PathShape(Path path, Paint paint) {
        this.path = path != null ? path : new Path();
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    /** A second paint for subclasses that fill or glow under the line. */
    public Paint getFillPaint() {
        return fillPaint;
    }

    /** The map matrix that takes the path onto the screen. */
    public Matrix getTransformedPath() {
        return getMatrix();
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path != null ? path : new Path();
    }

    @Override
    public RectF getBounds() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint != null && !path.isEmpty()) {
            path.transform(getMatrix(), transformedPath);
            canvas.drawPath(transformedPath, paint);
        }
    }
}
