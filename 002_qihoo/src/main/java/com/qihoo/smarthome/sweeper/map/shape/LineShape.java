package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on the map (a virtual wall); while it is selected and editable its two
 * ends carry round handles. A finger going down on it fires select; while selected an end can be
 * dragged by its handle, or the whole line when the touch is on it, each step firing update, and
 * the end of a drag reports the change.
 */
public class LineShape extends BaseShape {
    /** Screen distance within which a touch grabs an end or the line. */
    private static final float TOUCH_RADIUS = 60f;
    private static final int NONE = -1;
    private static final int LINE = -2;

    protected List<PointF> points;
    protected float handleSize = 30f;
    private final Paint paint = new Paint();
    private final Paint handlePaint = new Paint();
    /** The index of the end point being dragged, LINE for the whole line, or NONE. */
    private int grabbed = NONE;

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

    /** The first point on the screen (the overlays put their icon beside the line there), or null. */
    public PointF getStartPoint() {
        float[] screen = toScreen(points);
        return screen.length == 0 ? null : new PointF(screen[0], screen[1]);
    }

    /** The last point on the screen, or null. */
    public PointF getEndPoint() {
        float[] screen = toScreen(points);
        return screen.length == 0 ? null : new PointF(screen[screen.length - 2], screen[screen.length - 1]);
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
        float[] screen = toScreen(points);
        for (int i = 2; i < screen.length; i += 2) {
            canvas.drawLine(screen[i - 2], screen[i - 1], screen[i], screen[i + 1], paint);
        }
        if (isSelected() && isEditable() && screen.length >= 2) {
            canvas.drawCircle(screen[0], screen[1], getHandleSize() / 2, handlePaint);
            canvas.drawCircle(screen[screen.length - 2], screen[screen.length - 1], getHandleSize() / 2, handlePaint);
        }
    }

    /** The first or last point's index when the screen point is at that end, LINE when it is on the line, else NONE. */
    private int grabAt(float x, float y) {
        float[] screen = toScreen(points);
        int last = screen.length - 2;
        if (Math.hypot(x - screen[0], y - screen[1]) < TOUCH_RADIUS) {
            return 0;
        }
        if (Math.hypot(x - screen[last], y - screen[last + 1]) < TOUCH_RADIUS) {
            return last / 2;
        }
        for (int i = 2; i <= last; i += 2) {
            float[] a = {screen[i - 2], screen[i - 1]};
            float[] b = {screen[i], screen[i + 1]};
            if (SegmentShape.distanceToSegment(x, y, a, b) < TOUCH_RADIUS) {
                return LINE;
            }
        }
        return NONE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (points.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grabbed = grabAt(event.getX(), event.getY());
                if (grabbed != NONE) {
                    // A finger going down on the line picks it: the layer raises it, its page may select it.
                    fireSelect(this);
                }
                if (!isSelected()) {
                    grabbed = NONE;
                }
                return startDrag(event.getX(), event.getY()) && grabbed != NONE;
            case MotionEvent.ACTION_MOVE:
                if (grabbed == NONE || lastPoint == null) {
                    return false;
                }
                float[] step = dragStep(event.getX(), event.getY());
                if (step == null) {
                    return true;
                }
                float dx = step[0];
                float dy = step[1];
                for (int i = 0; i < points.size(); i++) {
                    if (grabbed == LINE || grabbed == i) {
                        points.get(i).offset(dx, dy);
                    }
                }
                fireUpdate(this);
                fireRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbed == NONE) {
                    return false;
                }
                grabbed = NONE;
                if (moved) {
                    notifyChanged(this);
                }
                fireRefresh();
                return true;
            default:
                return grabbed != NONE;
        }
    }
}
