/*
 * Draws two stroked rings that ripple outward from 70% of half the smaller side to its edge,
 * fading as they grow and restarting at the inner edge. onSizeChanged resets their sizes. onDraw
 * advances each ring by one pixel and reposts itself about every 33 ms.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {

    Paint paint = new Paint();

    List<Ring> rings = new ArrayList<>();

    /**
     * Defaults used until the first size change replaces them.
     */
    int innerRadius = 140;
    int outerRadius = 200;

    public LoadingView(Context context) {
        super(context);
        initPaint();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#b5a5f7"));
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Exposes the shared stroke paint, so callers can change ring color or width.
     */
    public Paint getPaintBorder() {
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int radius = Math.min(getWidth(), getHeight()) / 2;
        // For a 200x300 view, radius is 100, inner is 70 and outer is 100; the rings start at 70
        // and 85.
        innerRadius = (int) (radius * 0.7f);
        outerRadius = radius;
        rings.clear();
        rings.add(new Ring(innerRadius, 255));
        // The rings start half a band apart, so one is midway out when the other restarts.
        rings.add(new Ring((innerRadius + outerRadius) / 2, 255));
    }

    long lastFrameTime = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Draws less than 30 ms after the last frame are skipped, tying ring speed to clock time.
        if (SystemClock.elapsedRealtime() - lastFrameTime > 30) {
            for (Ring ring : rings) {
                paint.setAlpha(ring.alpha);
                canvas.drawCircle(centerX, centerY, ring.radius, paint);

                ring.radius += 1;
                // Alpha falls linearly from 255 at the inner edge to 0 at the outer edge; with
                // 70..100, radius 85 gives 255 - 3825/30 = 128.
                ring.alpha = 255 - (255 * (ring.radius - innerRadius)) / (outerRadius - innerRadius);
                if (ring.radius > outerRadius) {
                    ring.radius = innerRadius;
                    ring.alpha = 255;
                }
            }
            lastFrameTime = SystemClock.elapsedRealtime();
            postInvalidateDelayed(33);
        }
    }

    class Ring {
        public Ring(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }

        int radius;
        int alpha;
    }
}
