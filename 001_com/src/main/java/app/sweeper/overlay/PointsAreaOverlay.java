/*
 * Editable polyline tied to a SweepArea. It draws an icon beside the midpoint of the start–end
 * chord and takes over presses that start on that icon. It also stores editing limits (min and max
 * points, tip code), a lock that turns off editing and a smoothing flag. Its handle size is the
 * value animateOffset swings between the base size and 200. getArea and updateArea copy the
 * current points into the area, and isNearLine gives a 300-unit hit test.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.shape.LineShape;

import java.util.List;

public class PointsAreaOverlay extends LineShape {
    private RectF iconBounds = new RectF();   // Bitmap draw
    private SweepArea area;
    private Bitmap icon;
    private boolean pressed = false;
    private boolean locked = false;
    private float offset;
    private boolean expanding = true;
    private String label;

    public PointsAreaOverlay(List<PointF> vertices, SweepArea area, Bitmap icon) {
        super(vertices);
        this.area = area;
        this.icon = icon;
        // offset starts at the base class's handle size, read through super because this class's
        // getHandleSize returns offset itself.
        offset = super.getHandleSize();
    }

    // 取首尾两点连线的中点，沿其法线方向偏移 handleOffset
    private float[] computeHandlePoints(float handleOffset) {
        float[] handlePoints;
        PointF a = getStartPoint();
        PointF b = getEndPoint();
        if (a != null && b != null) {
            // (-dy/d, dx/d) is the unit normal of the chord. With a=(10,0) and b=(0,0) the result
            // is (5, handleOffset). If start and end coincide, d is 0 and both coordinates come
            // out NaN.
            float dx = a.x - b.x, dy = a.y - b.y;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            float x0 = (b.x + dx / 2) - handleOffset * (dy / d);
            float y0 = (b.y + dy / 2) + handleOffset * (dx / d);
            handlePoints = new float[]{x0, y0};
        } else {
            // An empty array tells draw to skip the icon.
            handlePoints = new float[]{};
        }
        return handlePoints;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Unlike the polygon and rectangle overlays, this one draws the icon whether or not the
        // line is selected.
        if (icon != null && isShown()) {
            // Using the icon height as the offset puts the icon's centre one icon height off the
            // chord.
            float[] handles = computeHandlePoints(icon.getHeight());
            if (handles.length >= 2) {
                float x = handles[0] - icon.getWidth() / 2f;
                float y = handles[1] - icon.getHeight() / 2f;
                canvas.drawBitmap(icon, x, y, null);
                iconBounds.set(x, y, x + icon.getWidth(), y + icon.getHeight());
            }
        }
    }

    // 偏移量在 handleSize 与 200 之间以 20 为步长往返变化
    public void animateOffset() {
        // Each call moves offset 20 toward the current end, clamping at the end and turning round.
        // With handleSize 30 it goes 30, 50, …, 190, then 200, and then back down to 30.
        if (expanding) {
            if (offset + 20f > 200f) {
                expanding = false;
                offset = 200f;
            } else {
                offset += 20f;
            }
        } else {
            // The lower bound reads the base handleSize field, not this class's getHandleSize,
            // which would return offset.
            if (offset - 20f < handleSize) {
                expanding = true;
                offset = handleSize;
            } else {
                offset -= 20f;
            }
        }
    }

    @Override
    public float getHandleSize() {
        // The base shape reads the animated offset as its handle size, so handles grow and shrink
        // with animateOffset.
        return offset;
    }

    public SweepArea getArea() {
        if (area != null) {
            // Every getArea call writes the current points into the area, so the returned area
            // always carries the latest edit.
            area.setPoints(getPoints());
        }
        return area;
    }

    public void updateArea() {
        if (area != null) {
            area.setPoints(getPoints());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The icon press logic works only while selected; otherwise the base line handles the
        // touch.
        if (isSelected()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pressed = iconBounds.contains(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    notifyRelease(this);
                }
            }
            if (pressed) {
                return true;
            }
        }
        return super.onTouch(view, event);
    }

    /**
     * A line that isn't locked is editable (while selected it draws its end handles).
     */
    @Override
    public boolean isEditable() {
        // Editability depends on the lock alone, not on the base class's setting.
        return !locked;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    /** Draw the line smoothed (curve) instead of straight segments; stored for the renderer. */
    private boolean smooth;

    /** Distance, in map units, within which a point counts as on the line. */
    private static final float NEAR_LINE_DISTANCE = 300f;

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setSmooth(Boolean smooth) {
        this.smooth = smooth;
    }

    public boolean isSmooth() {
        return smooth;
    }

    /** True when the map point lies within 300 map units of any segment of the line. */
    public boolean isNearLine(PointF point) {
        List<PointF> pts = getPoints();
        // A null point, null list or empty list is never near.
        if (point == null || pts == null || pts.isEmpty()) {
            return false;
        }
        if (pts.size() == 1) {
            // A single-point line is tested as a 300-unit radius round that point: a point 200
            // away counts as near.
            return GeometryUtils.distance(point.x, point.y, pts.get(0).x, pts.get(0).y) <= NEAR_LINE_DISTANCE;
        }
        // Each consecutive pair of points forms one piece tested against the distance; the first
        // one within 300 ends the search.
        for (int i = 0; i + 1 < pts.size(); i++) {
            PointF a = pts.get(i);
            PointF b = pts.get(i + 1);
            if (GeometryUtils.distanceToLine(a.x, a.y, b.x, b.y, point.x, point.y) <= NEAR_LINE_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isNearLine}: a line area "contains" the points next to it. */
    public boolean containsPoint(PointF point) {
        return isNearLine(point);
    }

    /** Tip the screen shows after a refused edit: 100 too many points, 101 too few, -1 none. */
    private int tipCode = -1;
    /**
     * Default bounds of 2 and 10 points; this class stores them but does not check them itself.
     */
    private int minPoints = 2;
    private int maxPoints = 10;

    public int getTipCode() {
        return tipCode;
    }

    public void setTipCode(int tipCode) {
        this.tipCode = tipCode;
    }

    public int getMinPoints() {
        return minPoints;
    }

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

}
