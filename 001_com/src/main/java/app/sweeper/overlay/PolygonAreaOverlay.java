/*
 * Polygon area tied to a SweepArea. While selected, it draws an icon beside the midpoint of the
 * start–end chord and reports presses that start on it through notifyRelease. onTouch checks the
 * icon before handing the touch to PolygonShape, so an icon press wins over vertex dragging and
 * +/- taps. getAreaSynced and syncPolygon copy the base points into the area's polygon. getMarker
 * keeps one marker at the centre of the vertices' bounding box.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import java.util.List;

/**
 * 多边形区域浮层，用于多边形区域的编辑
 */
public class PolygonAreaOverlay extends PolygonShape {
    private SweepArea area;
    private Bitmap icon;
    private RectF iconBounds = new RectF();   // Bitmap draw
    private boolean pressed = false;

    public PolygonAreaOverlay(List<PointF> vertices, SweepArea area, Bitmap icon) {
        super(vertices);
        this.area = area;
        this.icon = icon;
    }

    // 取首尾两点连线的中点，沿其法线方向偏移 handleOffset
    private float[] computeHandlePoints(float handleOffset) {
        float[] handlePoints;
        PointF a = getStartPoint();
        PointF b = getEndPoint();
        if (a != null && b != null) {
            // (-dy/d, dx/d) is the chord's unit normal; a start of (10,0) and an end of (0,0)
            // place the point at (5, handleOffset). When start and end coincide, d is 0 and the
            // result is NaN.
            float dx = a.x - b.x, dy = a.y - b.y;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            float x0 = (b.x + dx / 2) - handleOffset * (dy / d);
            float y0 = (b.y + dy / 2) + handleOffset * (dx / d);
            handlePoints = new float[]{x0, y0};
        } else {
            handlePoints = new float[]{};
        }
        return handlePoints;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isSelected() && icon != null && isShown()) {
            // Offsetting by the icon height puts the icon's centre one icon height off the chord.
            float[] handles = computeHandlePoints(icon.getHeight());
            if (handles.length >= 2) {
                float x = handles[0] - icon.getWidth() / 2f;
                float y = handles[1] - icon.getHeight() / 2f;
                canvas.drawBitmap(icon, x, y, null);
                iconBounds.set(x, y, x + icon.getWidth(), y + icon.getHeight());
            }
        }
    }

    public SweepArea getAreaSynced() {
        if (area != null) {
            area.setPolygon(getBasePoints());
        }
        return area;
    }

    public void syncPolygon() {
        if (area != null) {
            area.setPolygon(getBasePoints());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isSelected()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // iconBounds comes from the last draw while selected, so before that draw no press
                // can land on the icon.
                pressed = iconBounds.contains(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    notifyRelease(this);
                }
            }
            // Once pressed, the rest of the gesture is consumed and never reaches vertex editing;
            // pressed stays set until the next DOWN or setPressed.
            if (pressed) {
                return true;
            }
        }
        return super.onTouch(view, event);
    }

    private PointIconShape marker;

    /**
     * The icon point at the centre of this area, carrying the area id (a layer above shows an
     * icon there for chosen ids, e.g. CarpetQuestionLayer's question mark).
     */
    public PointIconShape getMarker() {
        // pointBounds is used because PolygonShape.getBounds returns an empty rectangle.
        RectF box = pointBounds();
        if (marker == null) {
            // An area-less overlay uses id -1; later calls move the same marker instead of
            // creating a new one.
            marker = new PointIconShape(area != null ? area.getId() : -1, box.centerX(), box.centerY(), null);
        } else {
            marker.setX(box.centerX());
            marker.setY(box.centerY());
        }
        return marker;
    }

    /** Box of the vertices in map coordinates (PolygonShape.getBounds gives an empty one). */
    private RectF pointBounds() {
        RectF box = new RectF();
        List<PointF> points = getBasePoints();
        // A null or empty point list leaves the box at (0,0,0,0), so the marker goes to the
        // origin.
        for (int i = 0; points != null && i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                // The box starts from the first point rather than unioning into the empty RectF,
                // because union would stretch it to include (0,0). Points (2,2), (4,2) and (4,6)
                // give (2,2,4,6) with centre (3,4).
                box.set(p.x, p.y, p.x, p.y);
            } else {
                box.union(p.x, p.y);
            }
        }
        return box;
    }

    public boolean containsPoint(PointF point) {
        return hitPoint(point);
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isForbidden() {
        return area != null && TextUtils.equals(area.getActive(), "forbid");
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
