/*
 * Draws a circular sweep area and keeps it tied to a SweepArea record. It also owns a MarkerShape
 * label at the circle's centre and an AreaSelectShape anchor offset from that centre by the
 * radius. While the circle is highlighted, draw places an icon above it and records where the icon
 * went. onTouch uses that spot to tell an icon press from a tap on the circle. ACTION_DOWN records
 * the gesture state, and ACTION_UP or ACTION_CANCEL decides whether notifyClick fires. updateShape
 * copies the edited circle back into the SweepArea.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;

import com.qihoo.smarthome.sweeper.entity.ShapeCircle;
import com.qihoo.smarthome.sweeper.entity.SweepArea;

/**
 * draw sweep area circle shape
 */
public class CircleAreaShape extends CircleHighlightShape implements AreaShapeSource{
    private MarkerShape label;
    private AreaSelectShape anchor;
    private SweepArea sweepArea;
    private Bitmap icon;
    private boolean labelVisible;
    /**
     * Screen rectangle of the icon from the latest highlighted draw, which ACTION_DOWN tests in
     * edit mode. It starts as an all-zero empty rect, so it is never hit until the icon has been
     * drawn once.
     */
    private RectF labelBounds2 = new RectF();
    private boolean pressed = false;
    private float downX, downY;
    private boolean wasActive;
    private boolean downOnShape = false;


    /**
     * Stored whatever the tag is, but getShader hands it out only for the two carpet tags and
     * returns null for every other tag.
     */
    private BitmapShader shader;

    public CircleAreaShape(ShapeCircle shape, SweepArea sweepArea, Bitmap icon) {
        super(shape);
        this.sweepArea = sweepArea;
        this.icon = icon;

        this.label = new MarkerShape(sweepArea.getId(), sweepArea.getTag(), shape.getPoint());
        // The anchor is placed radius units below the centre on the y axis, which is the circle's
        // lowest point when y grows downward.
        anchor = new AreaSelectShape(sweepArea.getId(),sweepArea.getTag(), this, new PointF(shape.getPointX(), shape.getPointY() + shape.getRadius()));
    }

    @Override
    public BitmapShader getShader() {
        if(sweepArea == null){return null;}

        if(TextUtils.equals(sweepArea.tag,"tag_carpet") || TextUtils.equals(sweepArea.tag,"tag_carpet_auto")){
            return shader;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // draw icon
        if(icon != null && isHighlighted()) {
            // The icon is centred horizontally over the bounds, and its bottom sits 0.2 icon
            // heights above them. Example: bounds left 50, width 100, icon 40x20 gives left 80 and
            // top bounds.top - 24, so the icon ends 4 px above the circle.
            float left = bounds.left + bounds.width() / 2 - icon.getWidth() / 2f;
            float top = bounds.top - icon.getHeight() * 1.2f;
            canvas.drawBitmap(icon, left, top, null);
            labelBounds2.set(left, top, left + icon.getWidth(), top + icon.getHeight());
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        super.setHighlighted(highlighted);
        if(anchor != null) anchor.setSelected(highlighted);
    }

    @Override
    public void setLabel(String label) {
        // Updates both the stored area tag and the marker, and the marker re-picks its icon from
        // the new tag.
        if(sweepArea != null) sweepArea.setTag(label);
        if(this.label != null) this.label.setTag(label);
    }

    /**
     * save new sweep area
     */
    public void updateShape(){
        if(sweepArea != null){
            sweepArea.setShapeCircle(toShapeCircle());
        }
    }


    @Override
    public void setLocked(boolean lock) {
        // The lock flag is stored as labelVisible and also becomes the marker's checked badge
        // state; invalidate asks the marker to redraw.
        labelVisible = lock;
        if(label != null) {
            label.setChecked(lock);
            label.invalidate();
        }
    }

    @Override
    public int getType() {
        if(sweepArea != null){
            return sweepArea.getId();
        }
        return -1000;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A click fires in one of two cases. In edit mode, the icon of the highlighted
                // shape was pressed. Outside edit mode, the down landed inside bounds and the
                // release is under 5 px away. CANCEL is handled like UP, so a cancelled gesture
                // can fire too.
                if (isHighlighted() && isEditMode() && pressed) {
                    notifyClick(this);
                } else if (downOnShape && !isEditMode() && GeometryUtils.distance(downX, downY, event.getX(), event.getY()) < 5) {
                    notifyClick(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (isEditMode()) {
                    wasActive = isHighlighted();
                    // pressed and wasActive are refreshed only in edit mode; outside it they keep
                    // their last values or whatever the setters put there.
                    pressed = labelBounds2.contains(event.getX(), event.getY());
                }
                // The test uses the rectangular bounds, so the corners outside the circle also
                // count as a hit.
                downOnShape = bounds.contains(downX, downY);
                break;
        }
        // While the icon of a highlighted shape is held in edit mode, every event is consumed and
        // the base class never sees the gesture.
        if(isHighlighted() && isEditMode() && pressed) return true;
        return super.onTouch(view, event);
    }

    @Override
    public String getLabel() {
        if(sweepArea != null){
            return sweepArea.getTag();
        }
        return null;
    }

    @Override
    public MarkerShape getShapeInfo() {
        return label;
    }

    @Override
    public AreaSelectShape getStyle() {
        return anchor;
    }


    public SweepArea getSweepArea() {
        return sweepArea;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isWasActive() {
        return wasActive;
    }

    public boolean isDownOnShape() {
        return downOnShape;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setShader(BitmapShader shader) {
        this.shader = shader;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setDownOnShape(boolean downOnShape) {
        this.downOnShape = downOnShape;
    }
}
