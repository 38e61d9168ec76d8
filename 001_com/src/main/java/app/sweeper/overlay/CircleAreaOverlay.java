/*
 * Circle shape tied to a SweepArea. While selected, it draws an icon centred above the circle and
 * takes over any touch that starts on that icon, reporting it through notifyRelease when the
 * finger lifts. draw stores the icon's rectangle in iconBounds and onTouch hit-tests against it,
 * so the icon only catches presses after at least one draw while selected. syncCircleToArea writes
 * the edited circle back into the area. getMarker keeps a single centre marker that follows the
 * circle.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.sweeper.Logger;
import com.qihoo.smarthome.sweeper.entity.ShapeCircle;
import com.qihoo.smarthome.sweeper.entity.SweepArea;

/**
 * 圆形区域浮层，用于圆形区域的编辑
 */
public class CircleAreaOverlay extends CircleHighlightShape {
    private SweepArea area;
    private Bitmap icon;
    private RectF iconBounds = new RectF();
    private boolean pressed = false;

    public CircleAreaOverlay(ShapeCircle circle, SweepArea area, Bitmap icon) {
        super(circle);
        this.area = area;
        this.icon = icon;
    }

    public boolean isPointInBounds(PointF point) {
        RectF bound = new RectF(getBounds());
        // sort first so left <= right and top <= bottom; on an inverted rect a negative inset
        // would shrink the box instead of growing it.
        bound.sort();
        // A negative inset grows each side by 300 units, so a box 100 wide becomes 700 wide.
        bound.inset(-300, -300);
        Logger.error("bound=" + bound);
        return bound.contains(point.x, point.y);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isSelected() && icon != null && isShown()) {
            // 图标水平居中，绘制在圆形区域上方
            float x = circleBounds.left + circleBounds.width() / 2 - icon.getWidth() / 2f;
            // The icon's top sits 1.2 icon heights above the circle, leaving a 0.2-height gap: a
            // 50 px icon spans circleTop-60 to circleTop-10.
            float y = circleBounds.top - icon.getHeight() * 1.2f;
            canvas.drawBitmap(icon, x, y, null);
            iconBounds.set(x, y, x + icon.getWidth(), y + icon.getHeight());
        }
    }

    public boolean isCircleActive() {
        return area != null &&
                (TextUtils.equals(area.getActive(), "normal_circle")
                        || TextUtils.equals(area.getActive(), "depth_circle"));
    }

    public void syncCircleToArea() {
        if (area != null) {
            area.setShapeCircle(getCircle());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isSelected()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN decides pressed, using the icon rectangle recorded by the last
                // draw.
                pressed = iconBounds.contains(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    notifyRelease(this);
                }
            }
            // While pressed, every event of the gesture is consumed so the base shape does not
            // move; pressed is not cleared on UP and stays true until the next DOWN or
            // setPressed(false).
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
        RectF box = getBounds();
        if (marker == null) {
            // An area-less overlay uses id -1; later calls reuse this one marker and only move it
            // to the current centre.
            marker = new PointIconShape(area != null ? area.getId() : -1, box.centerX(), box.centerY(), null);
        } else {
            marker.setX(box.centerX());
            marker.setY(box.centerY());
        }
        return marker;
    }

    public SweepArea getArea() {
        return area;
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
