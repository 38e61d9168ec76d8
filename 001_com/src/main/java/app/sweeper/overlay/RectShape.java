/*
 * Rectangle drawing on top of BaseRectShape. Each draw picks plain, textured or alternative fill
 * colours and fills the rectangle, over a solid underlay when a texture is set. It then strokes
 * the rectangle at a fixed or animated width. While selected and shown it adds four square corner
 * handles and a size label below the bottom-left corner. The label maps the rectangle back through
 * the inverse matrix and formats its size in metres or feet according to unit. Many setters are
 * aliases under other names.
 */
package app.sweeper.overlay;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.geometry.GeometryUtils;

import java.util.Locale;

public class RectShape extends com.qihoo.smarthome.sweeper.map.shape.BaseRectShape {
    /**
     * Replaced by drawLabel with the label box in the label's own translated coordinates, not
     * canvas coordinates.
     */
    protected Rect labelBounds = new Rect();
    private int unit;
    private float defaultStrokeWidth = 25f;
    private int fillColor;
    private int strokeColor;
    private int shaderFillColor;
    private int shaderStrokeColor;
    /**
     * Used only when the outline is hidden and this colour is non-zero.
     */
    private int altFillColor;
    private Paint fillPaint = new Paint();
    private Paint shaderPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint handlePaint = new Paint();
    private Paint labelPaint = new Paint();
    private Paint labelBackgroundPaint = new Paint();
    private OscillatingValue animator = new OscillatingValue();
    private float handleSize;
    private boolean strokeVisible = true;
    private boolean dashed = false;

    public RectShape(RectF rect) {
        super(rect, new Paint());
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shaderPaint.setAntiAlias(true);
        shaderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.parseColor("#eae4ff"));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(32f);
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        animator.setValue(defaultStrokeWidth);
    }

    private void drawHandle(Canvas canvas, float x, float y, float strokeWidth, Paint p) {
        p.setStrokeWidth(strokeWidth);
        // Handles are squares with sides 4× the screen stroke: a 6 px stroke gives 24 px squares.
        handleSize = strokeWidth * 4f;
        // 填充颜色为白色
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(x - handleSize / 2f, y - handleSize / 2f, x + handleSize / 2f, y + handleSize / 2f, p);
        p.setStyle(Paint.Style.STROKE);
        // set copies strokePaint, including any dash effect; clearing the effect keeps handle
        // outlines solid on a dashed rectangle.
        p.set(strokePaint);
        p.setPathEffect(null);
        canvas.drawRect(x - handleSize / 2f, y - handleSize / 2f, x + handleSize / 2f, y + handleSize / 2f, p);
    }

    private void drawLabel(Canvas canvas, float x, float y, String label) {
        // 尺寸
        Rect labelRect = new Rect();
        labelPaint.getTextBounds(label, 0, label.length(), labelRect);
        // With centre alignment, drawing at half the text width lines the text's left edge up with
        // the box.
        float labelWidth = labelRect.width() / 2f;
        // Adds 10 px of padding on every side of the text box.
        labelRect.inset(-10, -10);
        canvas.save();
        // The text bounds are relative to the baseline (top is negative), so this puts the
        // baseline one box height below the corner and 10 px to its right.
        canvas.translate(x + 10f, y + labelRect.height());
        LinearGradient gradientBackGround = new LinearGradient(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom, new int[]{Color.parseColor("#59583bae"), Color.parseColor("#33583bae")}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        labelBackgroundPaint.setShader(gradientBackGround);
        canvas.drawRect(labelRect, labelBackgroundPaint);
        canvas.drawText(label, labelWidth, 0f, labelPaint);
        canvas.restore();
        labelBounds = labelRect;
    }

    /**
     * 尺寸标签，unit 为 0 时以米显示，否则以英尺显示
     */
    private String formatSize(float width, float height) {
        width = Math.abs(width);
        height = Math.abs(height);
        // Sizes are divided by 1000. A 2500×1200 rectangle reads "2.5m x 1.2m", or "8.2ft x 3.9ft"
        // when unit isn't 0; the default locale may use a decimal comma.
        width = width / 1000;
        height = height / 1000;
        if (unit == 0) {
            return String.format(Locale.getDefault(), "%.1fm x %.1fm", width, height);
        } else {
            final float FOOT = 3.28084f;
            return String.format(Locale.getDefault(), "%.1fft x %.1fft", width * FOOT, height * FOOT);
        }
    }

    public void setShaderFillColor(int shaderFillColor) {
        this.shaderFillColor = shaderFillColor;
        shaderPaint.setColor(shaderFillColor);
    }

    public void setShaderStrokeColor(int shaderStrokeColor) {
        this.shaderStrokeColor = shaderStrokeColor;
    }

    public void setAltFillColor(int altFillColor) {
        this.altFillColor = altFillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(strokeColor);
        // handlePaint copies the stroke paint at this moment, so the handles take the plain stroke
        // colour even when a texture changes the outline colour.
        handlePaint.set(strokePaint);
    }

    public void setDashed(final boolean dashed) {
        this.dashed = dashed;
        if (dashed && strokePaint != null) {
            // 5 px dashes with 5 px gaps.
            strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        intersects(rect, transformedRect);
        float translatedStrokeWidth = toScreenSize(defaultStrokeWidth);
        if (getShader() != null) {
            fillPaint.setColor(shaderFillColor);
            strokePaint.setColor(shaderStrokeColor);
        } else if (!strokeVisible && altFillColor != 0) {
            fillPaint.setColor(altFillColor);
        } else {
            fillPaint.setColor(fillColor);
            strokePaint.setColor(strokeColor);
        }
        strokePaint.setStrokeWidth(translatedStrokeWidth);
        if (getShader() != null) {
            // The solid shader colour goes down first so transparent texture areas show it.
            canvas.drawRect(rect, shaderPaint);
            fillPaint.setShader(getShader());
        } else {
            // The shader is cleared so a removed or disabled texture no longer shows.
            if (fillPaint.getShader() != null) fillPaint.setShader(null);
        }
        canvas.drawRect(rect, fillPaint);
        if (strokeVisible) {
            // The animated width is used only while the shape is unselected; a selected rectangle
            // keeps the fixed width.
            if (animator.isActive() && !isSelected()) {
                float outerWidth = toScreenSize(animator.getValue());
                strokePaint.setStrokeWidth(outerWidth);
                canvas.drawRect(rect, strokePaint);
            } else {
                canvas.drawRect(rect, strokePaint);
            }
        }
        if (isSelected() && isShown()) {
            drawHandle(canvas, rect.left, rect.top, translatedStrokeWidth, handlePaint);
            drawHandle(canvas, rect.right, rect.top, translatedStrokeWidth, handlePaint);
            drawHandle(canvas, rect.left, rect.bottom, translatedStrokeWidth, handlePaint);
            drawHandle(canvas, rect.right, rect.bottom, translatedStrokeWidth, handlePaint);
            // The screen rectangle is mapped back through the inverse matrix so the label shows
            // map size, not on-screen size.
            RectF bound = GeometryUtils.inverseMapRect(getMatrix(), rect);
            String sizeText = formatSize(bound.width(), bound.height());
            drawLabel(canvas, rect.left, rect.bottom, sizeText);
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

    public void setAnimated(boolean animated) {
        animator.setActive(animated);
    }

    public void resetAnimation() {
        animator.step();
    }

    public void setStrokeVisible(Boolean strokeVisible) {
        this.strokeVisible = strokeVisible;
    }

    public void setUnit(final int unit) {
        this.unit = unit;
    }
    /** The shape's edit mode (BaseShape.isEditMode), under the name the layers set it by. */
    public void setEditable(boolean editable) {
        setEditMode(editable);
    }

    public boolean isEditable() {
        return isEditMode();
    }

    /** Plain-look fill and outline (same as setFillColor / setStrokeColor). */
    public void setAreaColor(int color) {
        setFillColor(color);
    }

    public void setAreaBorderColor(int color) {
        setStrokeColor(color);
    }

    /** Textured (carpet) look fill and outline (same as setShaderFillColor / setShaderStrokeColor). */
    public void setCarpetColor(int color) {
        setShaderFillColor(color);
    }

    public void setCarpetBorderColor(int color) {
        setShaderStrokeColor(color);
    }

    public void setUnitIndex(int unit) {
        setUnit(unit);
    }

    public void setUnitSystem(int unit) {
        setUnit(unit);
    }

    public void setShowOutline(boolean show) {
        setStrokeVisible(show);
    }

    /** Same as {@link #setStrokeColor}. */
    public void setBorderColor(int color) {
        setStrokeColor(color);
    }

    /** Colour of the size label. */
    public void setLabelColor(int color) {
        labelPaint.setColor(color);
    }

}
