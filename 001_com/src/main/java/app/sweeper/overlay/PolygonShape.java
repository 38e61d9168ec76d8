/*
 * Polygon drawing and vertex editing on top of BasePolygonShape. draw fills the path, textured
 * when a shader is set and enabled, with separate colours for plain and textured looks. It then
 * strokes the path, with an animated width when animation is on and the shape is unselected, or
 * not at all when the outline is off. While the shape is selected, shown and editable, it adds
 * round handles at the vertices: "+" on the first and "-" on the second. drawHandles records the
 * handle radius that vertexAt reuses, so touch reach follows the last draw. onTouch drags vertices
 * or adds and removes points within minPoints and maxPoints, reporting success through
 * notifyChanged and refusals through tipCode plus notifyClick.
 */
package app.sweeper.overlay;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class PolygonShape extends com.qihoo.smarthome.sweeper.map.shape.BasePolygonShape {
    /**
     * In map units, turned into screen pixels by toScreenSize on every draw; also the animator's
     * starting value.
     */
    protected float strokeWidth = 25f;
    private int fillColor;
    private int strokeColor;
    private int shaderFillColor;
    private int shaderStrokeColor;
    private int opacity = 0;
    private Paint fillPaint = new Paint();
    private Paint shaderPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint handlePaint = new Paint();
    private OscillatingValue animator = new OscillatingValue();
    private float handleSize;

    public PolygonShape(List<PointF> vertices) {
        // The base class gets a throwaway Paint; every visible stroke and fill here uses this
        // class's own paints.
        super(vertices, new Paint());
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // STROKE_CAP_ROUNDED
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setAntiAlias(true);
        animator.setValue(strokeWidth);
    }

    private void drawHandles(Canvas canvas, float[] screenPoints, float strokeWidth, Paint p) {
        if (screenPoints == null || screenPoints.length == 0) return;

        p.setStrokeWidth(strokeWidth);
        // Handles are circles of radius 4× the screen stroke: a 6 px stroke gives 24 px, which
        // vertexAt then reaches to 48 px.
        handleSize = strokeWidth * 4f;
        for (int i = 0; i < screenPoints.length; i += 2) {
            // 填充颜色为白色
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);

            canvas.drawCircle(screenPoints[i], screenPoints[i + 1], handleSize, p);

            p.setStyle(Paint.Style.STROKE);
            // set copies all of strokePaint, including its STROKE style, colour and the width draw
            // just gave it, so the setStyle call above is superseded.
            p.set(strokePaint);

            canvas.drawCircle(screenPoints[i], screenPoints[i + 1], handleSize, p);

            // 第一个点画 "+"，第二个点画 "-"
            if (i == 0) {
                // The first vertex gets a cross of two bars, each handleSize long.
                canvas.drawLine(screenPoints[i] - handleSize / 2, screenPoints[i + 1], screenPoints[i] + handleSize / 2, screenPoints[i + 1], p);
                canvas.drawLine(screenPoints[i], screenPoints[i + 1] - handleSize / 2, screenPoints[i], screenPoints[i + 1] + handleSize / 2, p);
            } else if (i == 2) {
                // The second vertex gets only the horizontal bar, a "-"; any further handles stay
                // plain circles.
                canvas.drawLine(screenPoints[i] - handleSize / 2, screenPoints[i + 1], screenPoints[i] + handleSize / 2, screenPoints[i + 1], p);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float translatedStrokeWidth = toScreenSize(strokeWidth);
        strokePaint.setStrokeWidth(translatedStrokeWidth);
        fillPaint.setStrokeWidth(translatedStrokeWidth);
        // Colours are re-chosen on every draw, so whatever setFillColor or setStrokeColor wrote
        // straight into the paints is overwritten here.
        if (getShader() != null) {
            fillPaint.setColor(shaderFillColor);
            strokePaint.setColor(shaderStrokeColor);
        } else {
            fillPaint.setColor(fillColor);
            strokePaint.setColor(strokeColor);
        }
        if (getShader() != null) {
            // The solid shader colour is painted first, so transparent parts of the texture show
            // it instead of the map.
            canvas.drawPath(path, shaderPaint);
            fillPaint.setShader(getShader());
        } else {
            // The shader is cleared so a texture that was removed or disabled stops showing.
            if (fillPaint.getShader() != null) fillPaint.setShader(null);
        }

        canvas.drawPath(path, fillPaint);

        if (!showOutline) {
            // Outline off: fill only.
        } else if (animator.isActive() && !isSelected()) {
            float outerWidth = toScreenSize(animator.getValue());
            strokePaint.setStrokeWidth(outerWidth);
            // With fewer than two screen points, nothing is outlined in animated mode.
            if (screenPoints != null && screenPoints.length >= 4) {
                for (int i = 2; i < screenPoints.length; i += 2) {
                    canvas.drawLine(screenPoints[i - 2], screenPoints[i - 1], screenPoints[i], screenPoints[i + 1], strokePaint);
                }
                canvas.drawLine(screenPoints[screenPoints.length - 2], screenPoints[screenPoints.length - 1], screenPoints[0], screenPoints[1], strokePaint);
            }
        } else {
            canvas.drawPath(path, strokePaint);
        }

        // editable is the base class's flag, also set by setVertexVisible and setVertexEditable.
        if (isSelected() && isShown() && editable) {
            drawHandles(canvas, screenPoints, translatedStrokeWidth, handlePaint);
        }
    }

    /** The texture set by setShader, or null while none is set or the texture is turned off. */
    public BitmapShader getShader() {
        return shaderEnabled ? shader : null;
    }

    private BitmapShader shader;
    private boolean shaderEnabled = true;

    public void setShader(BitmapShader shader) {
        this.shader = shader;
    }

    /** false draws the plain fill even when a texture is set. */
    public void setShaderEnabled(boolean enabled) {
        this.shaderEnabled = enabled;
    }

    public void setShaderFillColor(int shaderFillColor) {
        this.shaderFillColor = shaderFillColor;
        shaderPaint.setColor(shaderFillColor);
    }

    public void setShaderStrokeColor(int shaderStrokeColor) {
        this.shaderStrokeColor = shaderStrokeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
    }

    @Override
    public RectF getBounds() {
        return new RectF();
    }

    public void setAnimated(boolean animated) {
        animator.setActive(animated);
    }

    public void resetAnimation() {
        animator.step();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
    /**
     * Checked first in draw, so with it off neither the plain nor the animated outline is drawn.
     */
    private boolean showOutline = true;

    /** false draws the fill only. */
    public void setShowOutline(boolean show) {
        this.showOutline = show;
    }

    /** 0 metres, otherwise feet; stored for the size label of subclasses. */
    private int unit;

    public void setAreaColor(int color) {
        setFillColor(color);
    }

    public void setAreaBorderColor(int color) {
        setStrokeColor(color);
    }

    public void setCarpetColor(int color) {
        setShaderFillColor(color);
    }

    public void setCarpetBorderColor(int color) {
        setShaderStrokeColor(color);
    }

    /** Shows or hides the vertex handles while selected (same as setEditable). */
    public void setVertexVisible(boolean visible) {
        setEditable(visible);
    }

    /** Turns the vertex handles and their +/- editing on or off (same as setEditable). */
    public void setVertexEditable(boolean editable) {
        setEditable(editable);
    }

    /** Same as {@link #setStrokeColor}. */
    public void setBorderColor(int color) {
        setStrokeColor(color);
    }

    private int labelColor = Color.parseColor("#eae4ff");

    /** Stored for the label of subclasses, like the unit. */
    public void setLabelColor(int color) {
        this.labelColor = color;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Same as setUnit.
     */
    public void setUnitIndex(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    // ---- vertex editing ----

    /** Tip the screen shows after a refused +/- tap: 100 too many points, 101 too few, -1 none. */
    public static final int TIP_NONE = -1;
    public static final int TIP_MAX_POINTS = 100;
    public static final int TIP_MIN_POINTS = 101;

    private int tipCode = TIP_NONE;
    /**
     * A polygon keeps at least 3 and at most 10 vertices through the +/- taps.
     */
    private int minPoints = 3;
    private int maxPoints = 10;
    /** Vertex under the finger, -1 for none. */
    private int touchedVertex = -1;
    /**
     * Becomes true once the finger moves 10 px or more on either axis after DOWN; it stays true
     * until the next DOWN.
     */
    private boolean dragged;
    private float downX;
    private float downY;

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

    private int vertexAt(float x, float y) {
        // Before the first draw there are no screen points, so nothing is hit.
        if (screenPoints == null) {
            return -1;
        }
        // The drawn handle radius plus a finger margin.
        float reach = Math.max(handleSize, 24f) + 24f;
        // Returns the first vertex within reach in point order, so where handles overlap the lower
        // index wins.
        for (int i = 0; i + 1 < screenPoints.length; i += 2) {
            float dx = screenPoints[i] - x;
            float dy = screenPoints[i + 1] - y;
            if (dx * dx + dy * dy <= reach * reach) {
                return i / 2;
            }
        }
        return -1;
    }

    /**
     * While selected and editable: dragging a vertex moves it; a tap on the first vertex ("+")
     * adds a point halfway between the last and the first vertex, a tap on the second ("-")
     * removes the last point. A refused tap sets {@link #getTipCode()} and reports a click, so the
     * screen can say why; an accepted change is reported through notifyChanged.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While not selected, not editable or locked, the base shape handles every touch.
        if (!isSelected() || !editable || isLocked()) {
            return super.onTouch(view, event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedVertex = vertexAt(x, y);
                dragged = false;
                downX = x;
                downY = y;
                // DOWN is consumed when it lands on a vertex, so the MOVE and UP of the same
                // gesture come back here.
                return touchedVertex >= 0 || super.onTouch(view, event);
            case MotionEvent.ACTION_MOVE: {
                // The index is checked against the list because points may have been removed since
                // DOWN.
                if (touchedVertex < 0 || touchedVertex >= points.size()) {
                    return super.onTouch(view, event);
                }
                // Under 10 px of travel on both axes the gesture still counts as a tap: moving 6
                // px right does not start a drag.
                if (!dragged && Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
                    return true;
                }
                dragged = true;
                float[] map = toMapPoint(x, y);
                if (map != null) {
                    // The vertex PointF is changed in place, and refresh rebuilds what draw uses
                    // from the points.
                    points.get(touchedVertex).set(map[0], map[1]);
                    refresh();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int vertex = touchedVertex;
                // touchedVertex is cleared before acting, so the next gesture starts with no
                // vertex held.
                touchedVertex = -1;
                if (vertex < 0) {
                    return super.onTouch(view, event);
                }
                // A drag is reported once, at UP, not on every MOVE.
                if (dragged) {
                    notifyChanged(this);
                } else if (vertex == 0) {
                    addPoint();
                } else if (vertex == 1) {
                    removePoint();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is not reported, but the vertex stays where it was moved to.
                touchedVertex = -1;
                return false;
            default:
                // Other actions, such as a second finger, are consumed only while a vertex is
                // held.
                return touchedVertex >= 0;
        }
    }

    private void addPoint() {
        // The list is copied into an ArrayList so it can grow or shrink; later edits go to the
        // copy, not to the list passed in.
        if (!(points instanceof java.util.ArrayList)) {
            points = new java.util.ArrayList<>(points);
        }
        // At maxPoints (10 by default) a tenth point cannot be added, and the screen is told why
        // through tipCode.
        if (points.size() >= maxPoints) {
            tipCode = TIP_MAX_POINTS;
            notifyClick(this);
            return;
        }
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        // The new point is the midpoint of the first and last vertex and becomes the new last
        // vertex: with (0,0) and (0,4) it is (0,2).
        points.add(new PointF((first.x + last.x) / 2f, (first.y + last.y) / 2f));
        refresh();
        notifyChanged(this);
    }

    private void removePoint() {
        if (!(points instanceof java.util.ArrayList)) {
            points = new java.util.ArrayList<>(points);
        }
        // At minPoints (3 by default) a triangle cannot lose a point.
        if (points.size() <= minPoints) {
            tipCode = TIP_MIN_POINTS;
            notifyClick(this);
            return;
        }
        points.remove(points.size() - 1);
        refresh();
        notifyChanged(this);
    }

}
