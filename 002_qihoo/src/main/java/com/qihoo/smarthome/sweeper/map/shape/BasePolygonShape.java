package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon on the map: its corners in map coordinates, and, after each draw, the same
 * corners on the screen (screenPoints, x,y pairs) joined into path.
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

    public PointF getStartPoint() {
        return points.isEmpty() ? null : points.get(0);
    }

    public PointF getEndPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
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

    /** Maps the corners onto the screen and rebuilds the path; subclasses paint it. */
    @Override
    public void draw(Canvas canvas) {
        screenPoints = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            screenPoints[2 * i] = points.get(i).x;
            screenPoints[2 * i + 1] = points.get(i).y;
        }
        mapPoints(screenPoints);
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
