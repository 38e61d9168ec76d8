package app.sweeper.overlay;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.entity.ShapeCircle;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;

import java.util.Locale;

/**
 * A circular sweep area on the map, the circle counterpart of {@link RectShape}.
 *
 * <p>The circle is kept in map coordinates (centre and radius, as in {@link ShapeCircle});
 * {@link #bounds} (alias {@link #circleBounds}) holds its box on the screen after the map matrix,
 * refreshed by every {@link #draw}. It fills, strokes (solid or dashed, optionally pulsing) and,
 * while selected and shown, draws a resize handle on its right edge and the diameter as a label.
 *
 * <p>Touch: a finger going down inside the circle fires select. Only while selected and editable
 * (not locked): a press on the handle resizes, a press inside the circle moves it, each step firing
 * update; either reports the change through notifyChanged when the finger lifts.
 */
public class CircleHighlightShape extends BaseShape {
    /** Smallest radius a resize may leave, in map units (mm). */
    private static final float MIN_RADIUS = 250f;

    /** Screen box of the circle (after the matrix); updated by draw. */
    protected RectF bounds = new RectF();
    /** Same object as {@link #bounds}: the name some subclasses use. */
    protected RectF circleBounds = bounds;

    private float centerX;
    private float centerY;
    private float radius;

    private final Paint fillPaint = new Paint();
    private final Paint shaderPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint labelPaint = new Paint();

    private int fillColor = 0x33FFF000;
    private int strokeColor = 0xFFFFF000;
    private int shaderFillColor = Color.TRANSPARENT;
    private int shaderStrokeColor = 0xFFFFF000;
    private boolean showOutline = true;
    private boolean shaderEnabled = true;
    private boolean dashed;
    /** 0 shows the diameter in metres; any other value in feet. */
    private int unit;
    private float defaultStrokeWidth = 25f;
    private final OscillatingValue animator = new OscillatingValue();

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_RESIZE = 2;
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;
    private final float[] screenCenter = new float[2];
    private float screenRadius;

    public CircleHighlightShape(ShapeCircle circle) {
        if (circle != null) {
            centerX = circle.getPointX();
            centerY = circle.getPointY();
            radius = circle.getRadius();
        }
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        handlePaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#eae4ff"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(32f);
        animator.setValue(defaultStrokeWidth);
        setEditMode(true);
    }

    // ---- geometry ----

    /** Centre in map coordinates. */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public float getRadius() {
        return radius;
    }

    public void setCircle(float x, float y, float r) {
        centerX = x;
        centerY = y;
        radius = r;
    }

    /** The circle as it is now, in map coordinates. */
    public ShapeCircle getCircle() {
        return new ShapeCircle(centerX, centerY, radius);
    }

    /** Same as {@link #getCircle()}. */
    public ShapeCircle toShapeCircle() {
        return getCircle();
    }

    /** Box of the circle in map coordinates. */
    @Override
    public RectF getBounds() {
        return new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /** True when the map point lies inside the circle. */
    public boolean containsPoint(PointF point) {
        if (point == null) {
            return false;
        }
        float dx = point.x - centerX;
        float dy = point.y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }

    // ---- look ----

    private BitmapShader shader;

    /** Texture of the fill (set by setShader); null for a plain fill. */
    public BitmapShader getShader() {
        return shader;
    }

    public void setShader(BitmapShader shader) {
        this.shader = shader;
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillPaint.setColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(color);
    }

    /** Same as {@link #setStrokeColor}. */
    public void setBorderColor(int color) {
        setStrokeColor(color);
    }

    /** Fill and outline used when the area has a plain (not textured) look. */
    public void setAreaColor(int color) {
        setFillColor(color);
    }

    public void setAreaBorderColor(int color) {
        setStrokeColor(color);
    }

    /** Fill and outline used when the area is drawn with its texture (carpet). */
    public void setCarpetColor(int color) {
        shaderFillColor = color;
        shaderPaint.setColor(color);
    }

    public void setCarpetBorderColor(int color) {
        shaderStrokeColor = color;
    }

    public void setShaderFillColor(int color) {
        setCarpetColor(color);
    }

    public void setShaderStrokeColor(int color) {
        setCarpetBorderColor(color);
    }

    public void setLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setShowOutline(boolean show) {
        showOutline = show;
    }

    /** false draws the plain fill even when {@link #getShader()} gives a texture. */
    public void setShaderEnabled(boolean enabled) {
        shaderEnabled = enabled;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
        strokePaint.setPathEffect(dashed ? new DashPathEffect(new float[]{5, 5}, 0) : null);
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /** Same as {@link #setUnit}. */
    public void setUnitIndex(int unit) {
        this.unit = unit;
    }

    public void setUnitSystem(int unit) {
        this.unit = unit;
    }

    /** The shape's edit mode (BaseShape.isEditMode), under the name the layers set it by. */
    public void setEditable(boolean editable) {
        setEditMode(editable);
    }

    public boolean isEditable() {
        return isEditMode();
    }

    /** Pulses the outline width while on (shapes not selected only). */
    public void setPulsing(boolean pulsing) {
        animator.setActive(pulsing);
    }

    /** Same as {@link #setPulsing}. */
    public void setAnimated(boolean animated) {
        setPulsing(animated);
    }

    /** Restarts the pulse. */
    public void reset() {
        animator.setValue(defaultStrokeWidth);
        animator.step();
    }

    public void resetAnimation() {
        reset();
    }

    // ---- drawing ----

    @Override
    public void draw(Canvas canvas) {
        screenCenter[0] = centerX;
        screenCenter[1] = centerY;
        mapPoints(screenCenter);
        screenRadius = mapRadius(radius);
        bounds.set(screenCenter[0] - screenRadius, screenCenter[1] - screenRadius,
                screenCenter[0] + screenRadius, screenCenter[1] + screenRadius);

        float strokeWidth = toScreenSize(defaultStrokeWidth);
        BitmapShader shader = shaderEnabled ? getShader() : null;
        if (shader != null) {
            canvas.drawCircle(screenCenter[0], screenCenter[1], screenRadius, shaderPaint);
            fillPaint.setShader(shader);
            strokePaint.setColor(shaderStrokeColor);
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(fillColor);
            strokePaint.setColor(strokeColor);
        }
        canvas.drawCircle(screenCenter[0], screenCenter[1], screenRadius, fillPaint);

        if (showOutline) {
            if (animator.isActive() && !isSelected()) {
                strokePaint.setStrokeWidth(toScreenSize(animator.getValue()));
            } else {
                strokePaint.setStrokeWidth(strokeWidth);
            }
            canvas.drawCircle(screenCenter[0], screenCenter[1], screenRadius, strokePaint);
        }

        if (isSelected() && isShown()) {
            drawHandle(canvas, screenCenter[0] + screenRadius, screenCenter[1], strokeWidth);
            String text = formatDiameter(radius * 2);
            canvas.drawText(text, screenCenter[0], bounds.bottom + labelPaint.getTextSize() + strokeWidth * 2, labelPaint);
        }
    }

    private float handleSize(float strokeWidth) {
        return Math.max(strokeWidth * 4f, 24f);
    }

    private void drawHandle(Canvas canvas, float x, float y, float strokeWidth) {
        float half = handleSize(strokeWidth) / 2f;
        handlePaint.setPathEffect(null);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        canvas.drawRect(x - half, y - half, x + half, y + half, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(strokeWidth);
        handlePaint.setColor(strokePaint.getColor());
        canvas.drawRect(x - half, y - half, x + half, y + half, handlePaint);
    }

    /** Diameter in mm as "1.5m" (unit 0) or "4.9ft". */
    private String formatDiameter(float diameter) {
        float metres = Math.abs(diameter) / 1000f;
        if (unit == 0) {
            return String.format(Locale.getDefault(), "Ø %.1fm", metres);
        }
        return String.format(Locale.getDefault(), "Ø %.1fft", metres * 3.28084f);
    }

    // ---- touch ----

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && bounds.contains(x, y)) {
            // A finger going down on the circle picks it: the layer raises it, its page may select it.
            fireSelect(this);
        }
        if (!isEditable() || !isSelected() || isLocked()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float hx = screenCenter[0] + screenRadius;
                float hy = screenCenter[1];
                float half = handleSize(toScreenSize(defaultStrokeWidth)) / 2f + 20f;
                if (Math.abs(x - hx) <= half && Math.abs(y - hy) <= half) {
                    touchMode = TOUCH_RESIZE;
                } else if (bounds.contains(x, y)) {
                    touchMode = TOUCH_MOVE;
                } else {
                    touchMode = TOUCH_NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == TOUCH_NONE) {
                    return false;
                }
                float[] now = toMapPoint(x, y);
                float[] before = toMapPoint(lastX, lastY);
                if (now == null || before == null) {
                    return true;
                }
                if (touchMode == TOUCH_MOVE) {
                    centerX += now[0] - before[0];
                    centerY += now[1] - before[1];
                } else {
                    float dx = now[0] - centerX;
                    float dy = now[1] - centerY;
                    radius = Math.max(MIN_RADIUS, (float) Math.sqrt(dx * dx + dy * dy));
                }
                lastX = x;
                lastY = y;
                fireUpdate(this);
                refresh();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean handled = touchMode != TOUCH_NONE;
                touchMode = TOUCH_NONE;
                if (handled) {
                    notifyChanged(this);
                }
                return handled;
            }
            default:
                return touchMode != TOUCH_NONE;
        }
    }
}
