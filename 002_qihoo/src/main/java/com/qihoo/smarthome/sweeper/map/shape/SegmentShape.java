package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line segment in map coordinates. While selected, an end can be dragged, or the whole segment
 * when the touch is on the line.
 */
public class SegmentShape extends BaseShape {
    private static final float TOUCH_RADIUS = 60f;
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;
    private static final int LINE = 3;

    private PointF start = new PointF();
    private PointF end = new PointF();
    protected float[] mappedStart = new float[2];
    protected float[] mappedEnd = new float[2];
    private Paint paint = new Paint();
    private int grabbed = NONE;

    public SegmentShape() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FF4848"));
        paint.setStrokeWidth(6f);
    }

    public void setEndpoints(PointF start, PointF end) {
        this.start = new PointF(start.x, start.y);
        this.end = new PointF(end.x, end.y);
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public RectF getBounds() {
        RectF bounds = new RectF(start.x, start.y, end.x, end.y);
        bounds.sort();
        return bounds;
    }

    private void mapEnds() {
        mappedStart[0] = start.x;
        mappedStart[1] = start.y;
        mappedEnd[0] = end.x;
        mappedEnd[1] = end.y;
        mapPoints(mappedStart);
        mapPoints(mappedEnd);
    }

    @Override
    public void draw(Canvas canvas) {
        mapEnds();
        canvas.drawLine(mappedStart[0], mappedStart[1], mappedEnd[0], mappedEnd[1], paint);
    }

    static float distanceToSegment(float px, float py, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((px - a[0]) * dx + (py - a[1]) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return (float) Math.hypot(px - (a[0] + t * dx), py - (a[1] + t * dy));
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        if (!isSelected()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapEnds();
                if (Math.hypot(x - mappedStart[0], y - mappedStart[1]) < TOUCH_RADIUS) {
                    grabbed = START;
                } else if (Math.hypot(x - mappedEnd[0], y - mappedEnd[1]) < TOUCH_RADIUS) {
                    grabbed = END;
                } else if (distanceToSegment(x, y, mappedStart, mappedEnd) < TOUCH_RADIUS) {
                    grabbed = LINE;
                } else {
                    grabbed = NONE;
                }
                return startDrag(x, y) && grabbed != NONE;
            case MotionEvent.ACTION_MOVE:
                if (grabbed == NONE || lastPoint == null) {
                    return false;
                }
                float[] step = dragStep(x, y);
                if (step == null) {
                    return true;
                }
                float dx = step[0];
                float dy = step[1];
                if (grabbed == START || grabbed == LINE) {
                    start.offset(dx, dy);
                }
                if (grabbed == END || grabbed == LINE) {
                    end.offset(dx, dy);
                }
                fireRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbed == NONE) {
                    return false;
                }
                grabbed = NONE;
                if (moved) {
                    fireRelease(this);
                } else {
                    fireClick(this);
                }
                fireRefresh();
                return true;
            default:
                return grabbed != NONE;
        }
    }
}
