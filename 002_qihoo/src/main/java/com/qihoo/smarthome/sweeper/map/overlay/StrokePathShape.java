/*
 * Draws a path as a round-capped stroke with rounded corners, and can cut out part of the path by
 * length so only that part is drawn. setPath measures the path's length. positionAt copies the
 * piece between two distances into segmentPath, and draw then shows that piece instead of the
 * whole path.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.qihoo.smarthome.sweeper.map.shape.PathShape;

public class StrokePathShape extends PathShape {

    private static final int defaultColor = Color.parseColor("#FFFFFF");
    private Paint strokePaint;
    private PathMeasure pathMeasure;
    private float length;
    private Path segmentPath = new Path();
    private boolean autoWidth;

    public StrokePathShape() {
        // The paint passed here is fetched back through getPaint, so initPaint configures the
        // shape's own drawing paint.
        super(new Path(), new Paint());
        this.pathMeasure = new PathMeasure();
        this.length = 0f;
        initPaint();
    }

    private void initPaint() {
        strokePaint = getPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(defaultColor);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(20f));
        strokePaint.setStrokeWidth(5.0f);
    }

    public void setColor(int color) {
        this.strokePaint.setColor(color);
    }

    public void setStrokeWidth(int value) {
        this.strokePaint.setStrokeWidth(value);
    }

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    public float getLength() {
        return length;
    }

    @Override
    public void setPath(Path path) {
        super.setPath(path);
        // The length is measured again on each path change, so getLength and positionAt refer to
        // the current path.
        this.pathMeasure.setPath(path, false);
        this.length = this.pathMeasure.getLength();
    }

    public PointF positionAt(float start, float end) {
        segmentPath.reset();
        //  将开始点标识为‘0’
        segmentPath.lineTo(0, 0);
        pathMeasure.getSegment(start, end, segmentPath, true);
        float[] pos = new float[2];
        // 获取路径上距离为 end - start 处的位置
        pathMeasure.getPosTan(end - start, pos, null);
        return new PointF(pos[0], pos[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!autoWidth) {
            // Unless autoWidth is set, the stroke width is recomputed on every draw from
            // mapRadius(25).
            strokePaint.setStrokeWidth(mapRadius(25));
        }
        // While no segment has been extracted, the whole path is drawn; after positionAt runs,
        // segmentPath is drawn in its place.
        if (segmentPath.isEmpty()) {
            super.draw(canvas);
        } else {
            // segmentPath holds unmapped path coordinates, so it is put through the matrix from
            // getMatrix into transformedPath before drawing.
            segmentPath.transform(getMatrix(), transformedPath);
            canvas.drawPath(transformedPath, getPaint());
        }
    }
}
