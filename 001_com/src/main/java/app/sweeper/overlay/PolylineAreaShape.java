/*
 * Draws a polygon sweep area linked to a SweepArea, with a MarkerShape label at the polygon's
 * centroid and no select anchor. While highlighted, draw places an icon beside the start–end
 * segment and records its rectangle. onTouch uses that rectangle to decide whether an edit-mode
 * release counts as an icon click. Outside edit mode, any release after a down that hit the path
 * fires notifyClick, with no movement threshold. Icon presses on a highlighted shape in edit mode
 * are consumed; everything else goes to the base class.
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

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import java.util.List;

/**
 * Draw sweep area polyline
 */
public class PolylineAreaShape extends PolygonShape implements AreaShapeSource{
    private MarkerShape label;
    private SweepArea sweepArea;
    private Bitmap icon;
    private boolean labelVisible;
    /**
     * Screen rectangle of the last drawn icon. It is empty, so never hit, until the icon has been
     * drawn while highlighted.
     */
    private RectF labelBounds = new RectF();
    private boolean pressed = false;
    private boolean wasActive;
    private boolean downOnShape = false;

    private BitmapShader shader;

    public PolylineAreaShape(List<PointF> shape, SweepArea sweepArea, Bitmap icon) {
        super(shape);
        this.sweepArea = sweepArea;
        this.icon = icon;

        // The label is anchored at the centroid of the original point list.
        label = new MarkerShape(sweepArea.getId(),sweepArea.getTag(), GeometryUtils.polygonCentroid(shape));
    }

    /**
     * Point at the given distance from the midpoint of the start-end segment, perpendicular to it.
     */
    private float[] perpendicularOffset(float length) {
        PointF start = getStartPoint();
        PointF end = getEndPoint();
        // Returns an empty array when either endpoint is missing, and draw checks for that.
        if(start == null || end == null) return new float[0];
        float dx = start.x - end.x;
        float dy = start.y - end.y;
        float mag = (float) Math.sqrt(dx * dx + dy * dy);
        // The midpoint plus length times the unit normal (-dy, dx)/mag. Example: start (10,0), end
        // (0,0) gives dx 10, dy 0, mag 10, so the result is (5, length).
        return new float[] {
                end.x + dx / 2 - dy / mag * length,
                end.y + dy / 2 + dx / mag * length
        };
    }

    @Override
    public BitmapShader getShader() {
        if(sweepArea == null){return null;}

        // The shader is returned only for the two carpet tags; any other tag gets null.
        if(TextUtils.equals(sweepArea.tag,"tag_carpet") || TextUtils.equals(sweepArea.tag,"tag_carpet_auto")){
            return shader;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if(icon != null && isHighlighted()) {
            float[] point = perpendicularOffset(icon.getHeight());
            // If there is no segment, the icon is skipped, but the polygon itself has already been
            // drawn by super.draw.
            if(point.length < 2) return;
            float left = point[0] - icon.getWidth() / 2f;
            float top = point[1] - icon.getHeight() / 2f;
            canvas.drawBitmap(icon, left, top, null);
            labelBounds.set(left, top, left + icon.getWidth(), top + icon.getHeight());
        }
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
                // CANCEL is handled like UP. A release fires a click either for an icon press in
                // edit mode or, outside edit mode, for any gesture whose down hit the path.
                if (isHighlighted() && isEditMode() && pressed) {
                    notifyClick(this);
                } else if (downOnShape && !isEditMode()) {
                    notifyClick(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isEditMode()) {
                    wasActive = isHighlighted();
                    pressed = labelBounds.contains(event.getX(), event.getY());
                }
                // Hit testing follows the drawn path, not a bounding box.
                downOnShape = hitPath(event.getX(), event.getY());
                break;
        }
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
    public AreaSelectShape getStyle() {
        // No anchor is kept for polylines, so getStyle always returns null here.
        return null;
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
