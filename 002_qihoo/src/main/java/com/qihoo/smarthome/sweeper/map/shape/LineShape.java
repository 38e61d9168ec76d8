package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on the map (a virtual wall); while it is selected and editable its two
 * ends carry round handles.
 */
public class LineShape extends BaseShape {
    protected List<PointF> points;
    protected float handleSize = 30f;
    private final Paint paint = new Paint();
    private final Paint handlePaint = new Paint();

    public LineShape(List<PointF> vertices) {
        this.points = vertices != null ? vertices : new ArrayList<>();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.parseColor("#FF4848"));
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public PointF getStartPoint() {
        return points.isEmpty() ? null : points.get(0);
    }

    public PointF getEndPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public float getHandleSize() {
        return handleSize;
    }

    public boolean isEditable() {
        return !isLocked();
    }

    @Override
    public RectF getBounds() {
        RectF bounds = new RectF();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                bounds.set(p.x, p.y, p.x, p.y);
            } else {
                bounds.union(p.x, p.y);
            }
        }
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        float[] screen = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            screen[2 * i] = points.get(i).x;
            screen[2 * i + 1] = points.get(i).y;
        }
        mapPoints(screen);
        for (int i = 2; i < screen.length; i += 2) {
            canvas.drawLine(screen[i - 2], screen[i - 1], screen[i], screen[i + 1], paint);
        }
        if (isSelected() && isEditable() && screen.length >= 2) {
            canvas.drawCircle(screen[0], screen[1], getHandleSize() / 2, handlePaint);
            canvas.drawCircle(screen[screen.length - 2], screen[screen.length - 1], getHandleSize() / 2, handlePaint);
        }
    }
}
