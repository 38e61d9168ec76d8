/*
 * Draws a pulsing loader: two concentric rings grow one pixel per frame from an inner to an outer
 * radius, fading as they grow, then restart at the inner radius. onSizeChanged derives both radii
 * from the view size and creates the rings, so nothing is drawn before the view has a size. onDraw
 * keeps the animation running by posting its own delayed redraws.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示 loading 的 view
 */
public class LoadingView extends View {

    List<Ring> rings;

    /**
     * All rings share this paint. onDraw overwrites its alpha before drawing each ring, so an
     * alpha set through getPaintBorder is lost.
     */
    Paint paintBorder = new Paint();

    /**
     * loading 动画的开始半径
     */
    int startRadius = 140;
    /**
     * loading 动画的结束半径
     */
    int endRadius = 200;

    /**
     * 上次绘制帧的时间
     */
    long lastFrameTime = 0;

    public LoadingView(Context context) {
        super(context);
        rings = new ArrayList<>();
        initPaint();
    }

    private void initPaint() {
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(Color.parseColor("#b5a5f7"));
        paintBorder.setStrokeWidth(2);
        paintBorder.setStyle(Paint.Style.STROKE);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rings = new ArrayList<>();
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        long now = SystemClock.elapsedRealtime();
        int frameInterval = 30;

        // A frame less than 30 ms after the previous one draws nothing and posts no redraw.
        // Otherwise the next frame is requested 33 ms later.
        if (now - lastFrameTime > frameInterval) {
            float pivotX = getWidth() / 2;
            float pivotY = getHeight() / 2;

            for (Ring ring : rings) {
                paintBorder.setAlpha(ring.alpha);
                canvas.drawCircle(pivotX, pivotY, ring.radius, paintBorder);

                ++ring.radius;
                // Alpha falls linearly from 255 at startRadius to 0 at endRadius. With start 105
                // and end 150, radius 127 gives 255 - 22*255/45 = 255 - 124 = 131.
                ring.alpha = 255 - ((ring.radius - startRadius) * 255) / (endRadius - startRadius);

                if (ring.radius > endRadius) {
                    ring.radius = startRadius;
                    ring.alpha = 255;
                }
            }

            lastFrameTime = SystemClock.elapsedRealtime();

            postInvalidateDelayed(33);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 400x300 view gives r = 150, startRadius 105 and endRadius 150. The second ring starts
        // halfway, at 127, so the two pulses stay out of phase.
        int r = Math.min(getWidth(), getHeight()) / 2;
        startRadius = (int) (r * 0.7f);
        endRadius = r;

        rings.clear();
        rings.add(new Ring(startRadius, 255));
        rings.add(new Ring((startRadius + endRadius) / 2, 255));


    }

    public Paint getPaintBorder() {
        return paintBorder;
    }

    class Ring {
        int radius;
        int alpha;

        public Ring(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
