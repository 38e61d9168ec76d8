/*
 * Draws a rectangle whose outline pulses outward. advance moves phase by 0.1, bouncing between 0
 * and 1, and setPhase grows pulseRect around transformedRect. draw maps both rects through the
 * matrix and draws the fading outline first, so the fill covers its inner part. setRect must come
 * before any setPhase, because it sets maxInset.
 */
package app.sweeper.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.map.shape.MapRectShape;

/**
 * Draw a rectangle with a pulsing outline whose size and opacity oscillate over time.
 */
public class PulseRectShape extends MapRectShape {
    private RectF pulseRect;
    private float phase;
    private float direction = 1;
    private float step = .1f;
    private Paint strokePaint;    private Paint fillPaint;
    private RectF mappedPulseRect = new RectF();
    private float maxInset;

    public PulseRectShape(RectF shape, Paint linePaint, Paint fillPaint, Paint strokePaint) {
        super(shape, linePaint);

        this.fillPaint = fillPaint;   this.strokePaint = strokePaint;
        setRect(shape);
    }


    public void advance() {
        phase += step * direction;
        if(phase > 1) {
            direction = -1;
            phase = 1;
        } else if(phase < 0) {
            direction = 1;
            phase = 0;
        }
        setPhase(phase);
    }

    /**
     * Size the pulse rect based on the current phase [0..1].
     */

    public void setPhase(float p) {
        phase = p;
        // Example: with maxInset 80 and phase 1, each side moves out by 40.
        float inset = maxInset * p / 2;
        pulseRect = new RectF(transformedRect);
        pulseRect.inset(-inset, -inset);
    }


    public void setRect(RectF rect) {
        transformedRect = rect;

        maxInset = 80;

        setPhase(1);
    }

    @Override
    public void draw(Canvas canvas) {
        getMatrix().mapRect(rect, transformedRect);
        getMatrix().mapRect(mappedPulseRect, pulseRect);
        float lw = getMatrix().mapRadius(maxInset * phase);
        strokePaint.setStrokeWidth(lw);
        // Opacity runs from 255 at phase 0 down to 102 at phase 1, so the widest pulse is the
        // faintest.
        int opacity = (int) (255 * (0.4 + (0.6 * (1.f - phase))));
        strokePaint.setAlpha(opacity); // fade pulse
        canvas.drawRect(mappedPulseRect, strokePaint);
        canvas.drawRect(rect, fillPaint);
    }


}
