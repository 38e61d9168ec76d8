/*
 * Rectangle area tied to a SweepArea, drawn on top of RectShape. With both clip mode and clip
 * enabled set, it dims everything outside the rectangle. While selected, it draws an icon above
 * the rectangle and takes over presses that start on that icon, reporting them through
 * notifyRelease. syncRectToArea writes the transformed rectangle back into the area. getMarker
 * keeps one marker at the transformed rectangle's centre.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.sweeper.Logger;
import com.qihoo.smarthome.sweeper.entity.SweepArea;

/**
 * 矩形区域浮层，用于矩形区域的编辑
 */
public class RectAreaOverlay extends RectShape {
    private SweepArea area;
    private Bitmap icon;
    private RectF iconBounds = new RectF();
    private boolean pressed = false;

    public RectAreaOverlay(RectF rect, SweepArea area, Bitmap icon) {
        super(rect);
        this.area = area;
        this.icon = icon;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The dimming needs both flags; setting only one draws nothing extra.
        if (clipMode && clipEnabled && isShown()) {
            // Black at alpha 0x66 (102 of 255, about 40%).
            clipPaint.setColor(0x66000000);
            // save and restore keep the clip from affecting later drawing; clipOutRect needs API
            // level 26 or later.
            canvas.save();
            canvas.clipOutRect(rect);
            // drawPaint fills the whole clip, which is everything except the rectangle.
            canvas.drawPaint(clipPaint);
            canvas.restore();
        }
        if (isSelected() && icon != null && isShown()) {
            // 图标水平居中，绘制在矩形上方
            float iconX = rect.left + rect.width() / 2 - icon.getWidth() / 2f;
            // The icon's top sits 1.2 icon heights above the rectangle, leaving a 0.2-height gap;
            // a 40 px icon spans rectTop-48 to rectTop-8.
            float iconY = rect.top - icon.getHeight() * 1.2f;
            canvas.drawBitmap(icon, iconX, iconY, null);
            iconBounds.set(iconX, iconY, iconX + icon.getWidth(), iconY + icon.getHeight());
        }
    }

    public boolean isPointInBounds(PointF point) {
        RectF bound = new RectF(getBounds());
        bound.sort();
        // Each side grows by 300 units: a 200×100 box becomes 800×700.
        bound.inset(-300, -300);
        Logger.error("bound=" + bound);
        return bound.contains(point.x, point.y);
    }

    public void syncRectToArea() {
        if (area != null) {
            area.setRectF(getTransformedRect());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isSelected()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Decided on DOWN against the icon rectangle recorded by the last draw while
                // selected.
                pressed = iconBounds.contains(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressed) {
                    notifyRelease(this);
                }
            }
            // While pressed, the whole gesture is consumed so corner dragging does not start;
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
        // A copy, so the centre is taken from a snapshot of the transformed rectangle.
        RectF box = new RectF(getTransformedRect());
        if (marker == null) {
            // An area-less overlay uses id -1; later calls only move this same marker.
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

    private boolean clipEnabled;
    private boolean clipMode;
    private final Paint clipPaint = new Paint();

    /** With clip mode on, the map outside the rectangle is dimmed: the part that would be cut off. */
    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    /** Marks this rectangle as a map clip (crop) rectangle rather than a sweep area. */
    public void setClipMode(boolean clipMode) {
        this.clipMode = clipMode;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }
}
