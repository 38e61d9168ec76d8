/*
 * Draws a rectangular sweep area linked to a SweepArea, with a MarkerShape label at its centre and
 * an AreaSelectShape anchor at its bottom centre. While highlighted, draw places an icon above the
 * rectangle and records its screen rectangle for hit testing. onTouch records the down position
 * and hits on ACTION_DOWN. On release it fires notifyClick for an icon press in edit mode, or,
 * outside edit mode, for a tap inside the rect that moved under 5 px. updateAreaRect copies the
 * edited rectangle back into the SweepArea.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

/**
 * Draw sweep area rectangle
 */
public class RectAreaShape extends RectShape implements AreaShapeSource{
    private MarkerShape label;
    private AreaSelectShape anchor;
    private SweepArea sweepArea;
    private Bitmap icon;
    private boolean labelVisible;
    /**
     * Screen rectangle of the icon from the latest highlighted draw; it stays empty, so never hit,
     * until then.
     */
    private RectF labelBounds3 = new RectF();
    private boolean pressed = false;
    private float downX2, downY2;
    private boolean wasActive;
    private boolean downOnShape = false;

    private BitmapShader shader;

    public RectAreaShape(RectF shape, SweepArea sweepArea, Bitmap icon) {
        super(shape);
        this.sweepArea = sweepArea;
        this.icon = icon;

        label = new MarkerShape(sweepArea.getId(),sweepArea.getTag(), GeometryUtils.center(shape));
        // The anchor starts at the bottom centre of the initial rect.
        anchor = new AreaSelectShape(sweepArea.getId(),sweepArea.getTag(), this, GeometryUtils.bottomCenter(shape));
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

        if(icon != null && isHighlighted()) {
            // The icon is centred over the rect with 0.2 icon heights of gap above it. Example:
            // rect left 0, width 200, icon 40x30 gives left 80 and top rect.top - 36.
            float left = rect.left + rect.width() / 2 - icon.getWidth() / 2f;
            float top = rect.top - icon.getHeight() * 1.2f;
            canvas.drawBitmap(icon, left, top, null);
            labelBounds3.set(left, top, left + icon.getWidth(), top + icon.getHeight());
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        super.setHighlighted(highlighted);
        if(anchor != null) anchor.setSelected(highlighted);
    }

    @Override
    public void setLabel(String label) {
        if(sweepArea != null) sweepArea.setTag(label);
        if(this.label != null) this.label.setTag(label);
    }

    @Override
    public void setLocked(boolean lock) {
        labelVisible = lock;
        if(label != null) {
            label.setChecked(lock);
            label.invalidate();
        }
    }

    /**
     * save new sweep area
     */
    public void updateAreaRect(){
        if(sweepArea != null){
            // Copies the shape's current rectangle, from toRectF, into the area record.
            sweepArea.setRectF(toRectF());
        }

    }

    @Override
    public MarkerShape getShapeInfo() {
        return label;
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
                // Returns true right after notifying, so a clicking release is consumed and never
                // reaches the base class.
                if (isHighlighted() && isEditMode() && pressed) {
                    notifyClick(this);
                    return true;
                } else if (downOnShape && !isEditMode() &&
                        GeometryUtils.distance(downX2, downY2, event.getX(), event.getY()) < 5) {
                    notifyClick(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX2 = event.getX();
                downY2 = event.getY();
                if (isEditMode()) {
                    wasActive = isHighlighted();
                    pressed = labelBounds3.contains(event.getX(), event.getY());
                }
                downOnShape = rect.contains(downX2, downY2);
                break;
        }
        // Consumes the rest of the gesture while the icon of a highlighted shape is held in edit
        // mode.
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



    public SweepArea getSweepArea() {
        return sweepArea;
    }

    @Override
    public AreaSelectShape getStyle() {
        return anchor;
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
