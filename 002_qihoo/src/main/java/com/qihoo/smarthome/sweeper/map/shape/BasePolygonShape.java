package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon on the map: its corners in map coordinates, and, after each draw, the same
 * corners on the screen (screenPoints, x,y pairs) joined into path. A finger going down inside it
 * fires select; while selected a drag moves it whole, each step firing update, and the end of the
 * drag reports the change.
 */
public class BasePolygonShape extends BaseShape {
    protected List<PointF> points;
    protected float[] screenPoints;
    protected Path path = new Path();
    protected boolean editable;
    protected Paint paint;

    public BasePolygonShape(List<PointF> vertices, Paint paint) {
        this.points = vertices != null ? vertices : new ArrayList<>();
        this.paint = paint;
    }

    public List<PointF> getBasePoints() {
        return points;
    }

    public void setBasePoints(List<PointF> points) {
        this.points = points != null ? points : new ArrayList<>();
    }

    /** The first corner on the screen as last drawn (the overlays put their icon beside the edge there), or null. */
    public PointF getStartPoint() {
        return screenPoints == null || screenPoints.length == 0 ? null : new PointF(screenPoints[0], screenPoints[1]);
    }

    /** The last corner on the screen as last drawn, or null. */
    public PointF getEndPoint() {
        int n = screenPoints == null ? 0 : screenPoints.length;
        return n == 0 ? null : new PointF(screenPoints[n - 2], screenPoints[n - 1]);
    }

    /** Whether the screen point lies inside the polygon as last drawn. */
    protected boolean hitPath(float x, float y) {
        if (screenPoints == null) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = screenPoints.length - 2; i < screenPoints.length; j = i, i += 2) {
            float xi = screenPoints[i], yi = screenPoints[i + 1], xj = screenPoints[j], yj = screenPoints[j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Whether the map point lies inside the polygon. */
    protected boolean hitPoint(PointF point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            PointF a = points.get(i);
            PointF b = points.get(j);
            if ((a.y > point.y) != (b.y > point.y) && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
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
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint = null;
                screenPoints = toScreen(points);
                if (hitPath(event.getX(), event.getY())) {
                    // A finger going down on the shape picks it: the layer raises it, its page may select it.
                    fireSelect(this);
                    if (isSelected()) {
                        startDrag(event.getX(), event.getY());
                    }
                }
                return lastPoint != null;
            case MotionEvent.ACTION_MOVE:
                float[] step = lastPoint == null ? null : dragStep(event.getX(), event.getY());
                if (step == null) {
                    return lastPoint != null;
                }
                for (PointF p : points) {
                    p.offset(step[0], step[1]);
                }
                fireUpdate(this);
                fireRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lastPoint == null) {
                    return false;
                }
                lastPoint = null;
                if (moved) {
                    notifyChanged(this);
                }
                return true;
            default:
                return lastPoint != null;
        }
    }

    /** Maps the corners onto the screen and rebuilds the path; subclasses paint it. */
    @Override
    public void draw(Canvas canvas) {
        screenPoints = toScreen(points);
        path.reset();
        for (int i = 0; i < screenPoints.length; i += 2) {
            if (i == 0) {
                path.moveTo(screenPoints[i], screenPoints[i + 1]);
            } else {
                path.lineTo(screenPoints[i], screenPoints[i + 1]);
            }
        }
        if (screenPoints.length > 0) {
            path.close();
        }
    }
}
