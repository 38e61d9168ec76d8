/*
 * Filled room polygon built from a point list, with a TextMarkerShape at the polygon centroid. The
 * marker holds the room name (label), the type (subtitle), the numbered flag, and the ints behind
 * the colour and width accessors. A tap that goes down inside the polygon or the marker's drawn
 * bounds and comes up within 5 px fires notifyRelease and then notifyChanged. Each draw refills
 * the transformed path: at half alpha when faded and not numbered, and with a purple outline only
 * when highlighted and numbered.
 */
package app.sweeper.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;
import app.geometry.PathUtils;
import com.qihoo.smarthome.sweeper.map.shape.PathShape;

import java.util.List;

public class FreeformAreaShape extends PathShape {
    private TextMarkerShape info;
    private Paint fillPaint2 = new Paint();
    private Object tag;
    private boolean faded = false;
    private boolean highlighted = false;
    private Paint outlinePaint = new Paint();
    private List<PointF> points;
    private PointF touchDownPoint;
    private boolean pressed = false;

    private FreeformAreaShape(Path path, Paint paint) {
        super(path, paint);
    }

    public FreeformAreaShape(List<PointF> points, String label, Paint paint) {
        // The base shape gets a null paint; drawing uses fillPaint2, which copies the caller's
        // paint attributes so later edits to that paint do not reach this shape.
        this(PathUtils.buildPolygonPath(points), null);
        this.points = points;
        fillPaint2.set(paint);
        initPaints();
        this.info = new TextMarkerShape(label, GeometryUtils.polygonCentroid(points));
    }

    private void initPaints() {
        // Fixed 10 px purple stroke used by draw for the highlighted, numbered outline.
        outlinePaint.setColor(Color.parseColor("#532ed9"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(10);
    }

    private boolean isTouchInside(PointF touchPoint) {
        // Touches arrive in screen space, so they are mapped back through the inverse matrix
        // before the polygon test; the marker's render bounds are tested with the raw screen
        // point.
        PointF localPoint = GeometryUtils.inverseMapPoint(getMatrix(), touchPoint);
        boolean result = GeometryUtils.isPointInPolygon(localPoint, points) ||
                info.getRenderBounds().contains(touchPoint.x, touchPoint.y);
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With fewer than 3 points there is no polygon, so touches are ignored.
        if (this.points != null && this.points.size() >= 3) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownPoint = new PointF(event.getX(), event.getY());
                pressed = isTouchInside(touchDownPoint);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                PointF releasePoint = new PointF(event.getX(), event.getY());
                // A tap needs less than 5 px of travel: down at (100,100) and up at (103,104) is
                // exactly 5 apart and does not count.
                if (pressed && GeometryUtils.pointDistance(touchDownPoint, releasePoint) < 5) {
                    notifyRelease(this);
                    notifyChanged();
                }
            }
        }
        // The only return value is false, so the event always passes on to other shapes or map
        // panning.
        return false;
    }

    // 判断该polygonShape是否被点选
    public boolean containsPoint(PointF point) {
        if (point == null) return false;
        // Unlike isTouchInside, the point is used as given, so callers must pass it already in the
        // polygon's own coordinates.
        PointF localPoint = point;
        boolean result = GeometryUtils.isPointInPolygon(localPoint, points) ||
                info.getRenderBounds().contains(point.x, point.y);
        return result;
    }

    public int getFillColor() {
        return info.getRank();
    }

    public int getStrokeColor() {
        return info.getPriority();
    }

    /** The room type, which setLabel keeps in the marker's subtitle. */
    public String getLabel() {
        return info.getSubtitle();
    }

    public List<PointF> getPoints() {
        return points;
    }

    public TextMarkerShape getInfo() {
        return info;
    }

    /** The room name, which setName keeps in the marker's label. */
    public String getName() {
        return info.getLabel();
    }

    public Object getTag() {
        return tag;
    }

    /** Numbered: the room is locked for renaming, drawn in full with its outline (not the shape's visibility). */
    public boolean isNumbered() {
        return info.isNumbered();
    }

    public void setFaded(boolean faded) {
        this.faded = faded;
    }

    public void setStrokeWidth(int width) {
        info.setPriority(width);
    }

    public void setName(String name) {
        info.setLabel(name);
    }

    public void setNumbered(boolean numbered) {
        info.setNumbered(numbered);
    }

    // 绘制
    @Override
    public void draw(Canvas canvas) {
        if (path.isEmpty()) return;
        // The path is re-transformed on every draw so that pans and zooms since the last frame
        // apply.
        path.transform(getMatrix(), transformedPath);
        // The shape is drawn at half alpha only when it is faded and not numbered.
        if (faded && !isNumbered()) {
            // 127 is about half of 255, giving a half-transparent fill.
            fillPaint2.setAlpha(127);
        } else {
            fillPaint2.setAlpha(255);
        }
        canvas.drawPath(transformedPath, fillPaint2);
        if (highlighted && isNumbered()) {
            canvas.drawPath(transformedPath, outlinePaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The marker's selection is set before the base shape's, keeping the label look in step
        // with the polygon.
        info.setSelected(selected);
        super.setSelected(selected);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLabel(String label) {
        info.setSubtitle(label);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
