/*
 * Shows a sweeper picture (the ImageView drawable, centered and drawn by this onDraw without
 * calling super) with optional extras: a pulsing halo, two side brushes and dots drifting toward
 * it. setSpinning switches modes. In the still mode, black bars stand in for the brushes. In the
 * spinning mode, the halo pulses, the brushes rotate in opposite directions, dots spawn and move,
 * and the view keeps reposting its own redraw. The caller supplies the halo and brush bitmaps, and
 * the parts whose bitmap is missing are skipped. The touch listener scales the view to 110% on
 * press and back on release or cancel.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.qihoo.common.util.Logger;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Random;

public class SweeperHintView extends ImageView implements View.OnTouchListener {

    private Bitmap brushBitmap;
    private Bitmap haloBitmap;

    private boolean spinning = false;

    /**
     * While spinning, the drawn alpha runs 235, 215, ... 55 and then climbs back to 255, changing
     * by 20 per frame.
     */
    int haloAlpha = 255;
    int haloAlphaStep = -1;

    /**
     * Advances 15° per spinning frame.
     */
    int brushAngle = 0;

    Animation pressAnimation;
    Animation releaseAnimation;

    /**
     * Time the last delayed redraw was posted.
     */
    long lastInvalidateTime = 0;

    /**
     * A 6x61 px bar drawn downward from each brush point in the still mode.
     */
    Rect trailRect = new Rect(0, 0, 6, 61);
    Paint barPaint = new Paint();
    Paint haloPaint = new Paint();
    Paint dotPaint = new Paint();

    Random random = new Random();

    /**
     * Spawn gate allowing at most one new dot per 100 ms.
     */
    long lastDotTime = 0;

    Queue<Dot> dots = new ArrayDeque<>(30);
    
    public SweeperHintView(Context context) {
        super(context);
        initAnimations();
    }

    public SweeperHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }
    
    private void initAnimations() {
        // Scales about the center to 110%, and fillAfter holds that size until the release
        // animation runs.
        pressAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pressAnimation.setFillAfter(true);
        pressAnimation.setDuration(100);
        pressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        releaseAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setFillAfter(true);
        releaseAnimation.setDuration(100);
        releaseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        setOnTouchListener(this);
    }

    public void setHaloBitmap(Bitmap haloBitmap) {
        this.haloBitmap = haloBitmap;
    }

    public void setBrushBitmap(Bitmap brushBitmap) {
        this.brushBitmap = brushBitmap;
    }

    /**
     * Invalidating restarts the redraw loop, which reposts itself only while spinning.
     */
    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = SystemClock.elapsedRealtime();

        int w = getWidth();
        int h = getHeight();

        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            // Centers the drawable by its bounds' size.
            int left = (w - bounds.width()) / 2;
            int top = (h - bounds.height()) / 2;

            if (haloBitmap != null && spinning) {
                int haloLeft = (w - haloBitmap.getWidth()) / 2;
                int haloTop = (h - haloBitmap.getHeight()) / 2;

                // Reverses the pulse at either end before stepping.
                if (haloAlpha <= 60) {
                    haloAlphaStep = 1;
                } else if (haloAlpha >= 255) {
                    haloAlphaStep = -1;
                }
                haloAlpha += haloAlphaStep * 20;
                drawHalo(canvas, haloLeft, haloTop, haloAlpha);
            }

            if (brushBitmap != null) {
                // Brush points sit at 25% and 75% of the drawable's width and 85% of its height.
                int brushLeft = left + (int)(bounds.width() * 0.25);
                int brushRight = left + (int)(bounds.width() * 0.75);
                int brushTop = top + (int)(bounds.height() * 0.85);

                if (spinning) {
                    brushAngle = (brushAngle + 15) % 360;
                    // Opposite angles make the two brushes turn in opposite directions.
                    drawBrush(canvas, brushLeft, brushTop, -brushAngle);
                    drawBrush(canvas, brushRight, brushTop, brushAngle);

                    // Dots are centered on the view and spawn half the width away from its center.
                    drawDots(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2);
                } else {
                    drawBar(canvas, brushLeft, brushTop);
                    drawBar(canvas, brushRight, brushTop);
                }
            }
            // Drawn last, so the picture covers the halo, brushes and dots.
            drawDrawable(canvas, drawable, left, top);
        }

        long end = SystemClock.elapsedRealtime();

        // Keeps redrawing about every 33 ms only while spinning (setSpinning).
        if (spinning && SystemClock.elapsedRealtime() - lastInvalidateTime > 33) {
            postInvalidateDelayed(33);
            lastInvalidateTime = SystemClock.elapsedRealtime();
        }
    }

    private void drawBar(Canvas canvas, int x, int y) {
        barPaint.setColor(Color.BLACK);
        barPaint.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.translate(x, y);
        canvas.drawRect(trailRect, barPaint);
        canvas.restore();
    }

    private void drawBrush(Canvas canvas, int x, int y, int angle) {
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        // Centers the bitmap on the rotation point.
        canvas.drawBitmap(brushBitmap, -brushBitmap.getWidth() / 2, -brushBitmap.getHeight() / 2, null);
        canvas.restore();
    }

    private void drawHalo(Canvas canvas, int x, int y, int alpha) {
        haloPaint.setAlpha(alpha);
        canvas.drawBitmap(haloBitmap, x, y, haloPaint);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Point randomPoint(int halfLength) {
        random.setSeed(SystemClock.elapsedRealtime());
        // The angle stays within ±45° of straight down, since y uses cos; with halfLength 100,
        // angle 0 gives (0,100) and angle 45 gives (70,70).
        int angle = random.nextInt(90) - 45;
        return new Point((int) (halfLength * Math.sin(Math.toRadians(angle))),
                (int) (halfLength * Math.cos(Math.toRadians(angle))));
    }

    class Dot {

        public Point position;

        public int radius;

        public float progress;

        public Dot(Point position, int radius) {
            this.position = position;
            // nextInt(8) gives 0..7, so dot radii end up between 4 and 7.
            this.radius = radius > 4 ? radius : 4;
            this.progress = 1f;
        }
    }

    private void drawDots(Canvas canvas, int x, int y, int halfLength) {
        if (SystemClock.elapsedRealtime() - lastDotTime > 100) {
            lastDotTime = SystemClock.elapsedRealtime();
            dots.add(new Dot(randomPoint(halfLength), random.nextInt(8)));
        }

        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.GRAY);
        dotPaint.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.translate(x, y);
        for (Dot dot : dots) {
            // Each dot moves for about 30 frames, to 70% of its spawn distance, while its alpha
            // fades from 252 to about 178.
            if (dot.progress > 0.7) {
                dot.progress -= 0.01;
                int px = (int) (dot.progress * dot.position.x);
                int py = (int) (dot.progress * dot.position.y);
                dotPaint.setAlpha((int)(255 * dot.progress));
                canvas.drawCircle(px, py, dot.radius, dotPaint);
            } else {
                dots.remove(dot);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale is only a drawing effect, and returning false leaves the ImageView's own touch
        // handling in place.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Logger.error("MotionEvent.ACTION_DOWN");
                startAnimation(pressAnimation);
                break;
            case MotionEvent.ACTION_UP:
                Logger.error("MotionEvent.ACTION_UP");
                startAnimation(releaseAnimation);
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.error("MotionEvent.ACTION_CANCEL");
                startAnimation(releaseAnimation);
                break;
        }
        return false;
    }
}
