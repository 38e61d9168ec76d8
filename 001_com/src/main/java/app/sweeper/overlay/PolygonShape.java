package app.sweeper.overlay;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Polygon shape with fill, optional shader, an animated outline and +/- handles on the first two
 * vertices.
 */
public class PolygonShape extends com.qihoo.smarthome.sweeper.map.shape.BasePolygonShape {
    protected float strokeWidth = 25f;
    private int fillColor;
    private int strokeColor;
    private int shaderFillColor;
    private int shaderStrokeColor;
    /**
     * Stored only; opacity has no effect on drawing.
     */
    private int opacity = 0;
    private Paint fillPaint = new Paint();
    private Paint shaderPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint handlePaint = new Paint();
    private OscillatingValue animator = new OscillatingValue();
    private float handleSize;

    public PolygonShape(List<PointF> vertices) {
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
        // The handle radius is four times the screen stroke width; with a 6 px stroke it is 24 px.
        handleSize = strokeWidth * 4f;
        // screenPoints holds x,y pairs, so an odd length would read past the end of the array.
        for (int i = 0; i < screenPoints.length; i += 2) {
            // 填充颜色为白色
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);

            canvas.drawCircle(screenPoints[i], screenPoints[i + 1], handleSize, p);

            p.setStyle(Paint.Style.STROKE);
            // set() copies every strokePaint attribute, so the STROKE style set just before it is
            // overwritten by strokePaint's style.
            p.set(strokePaint);

            canvas.drawCircle(screenPoints[i], screenPoints[i + 1], handleSize, p);

            // 第一个点画 "+"，第二个点画 "-"
            if (i == 0) {
                canvas.drawLine(screenPoints[i] - handleSize / 2, screenPoints[i + 1], screenPoints[i] + handleSize / 2, screenPoints[i + 1], p);
                canvas.drawLine(screenPoints[i], screenPoints[i + 1] - handleSize / 2, screenPoints[i], screenPoints[i + 1] + handleSize / 2, p);
            } else if (i == 2) {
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
        if (getShader() != null) {
            fillPaint.setColor(shaderFillColor);
            strokePaint.setColor(shaderStrokeColor);
        } else {
            fillPaint.setColor(fillColor);
            strokePaint.setColor(strokeColor);
        }
        // When a shader is used, a solid shaderPaint layer is drawn first and the shader fill is
        // painted over it.
        if (getShader() != null) {
            canvas.drawPath(path, shaderPaint);
            fillPaint.setShader(getShader());
        } else {
            // Clears a shader left on fillPaint by an earlier frame, so the plain fill colour
            // shows.
            if (fillPaint.getShader() != null) fillPaint.setShader(null);
        }

        canvas.drawPath(path, fillPaint);

        // When animated and not selected, the outline is drawn edge by edge, including the closing
        // edge, with the oscillating width instead of the path.
        if (animator.isActive() && !isSelected()) {
            float outerWidth = toScreenSize(animator.getValue());
            strokePaint.setStrokeWidth(outerWidth);
            if (screenPoints != null && screenPoints.length >= 4) {
                for (int i = 2; i < screenPoints.length; i += 2) {
                    canvas.drawLine(screenPoints[i - 2], screenPoints[i - 1], screenPoints[i], screenPoints[i + 1], strokePaint);
                }
                canvas.drawLine(screenPoints[screenPoints.length - 2], screenPoints[screenPoints.length - 1], screenPoints[0], screenPoints[1], strokePaint);
            }
        } else {
            canvas.drawPath(path, strokePaint);
        }

        // Handles are drawn only when the shape is selected, shown and editable.
        if (isSelected() && isShown() && editable) {
            drawHandles(canvas, screenPoints, translatedStrokeWidth, handlePaint);
        }
    }

    public BitmapShader getShader() {
        return null;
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

    /**
     * Always returns an empty rectangle.
     */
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
}
