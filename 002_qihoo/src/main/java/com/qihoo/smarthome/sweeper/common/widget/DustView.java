/*
 * Draws a looping dust effect: white dots appear on a circle of half the view's width around the
 * center, then drift inward while they grow and brighten until they vanish. An endlessly repeating
 * ValueAnimator is started on attach and cancelled on detach, and it serves only as a frame clock.
 * Each of its updates may add one particle, at most once per 200 ms, and asks for a redraw. onDraw
 * then advances and paints each queued particle and drops the ones whose progress has run out, so
 * the animator callback and onDraw share the particle queue.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import java.util.Random;

public class DustView extends View {

    /**
     * Drives frames only; its 0..360 value is never read.
     */
    private ValueAnimator animator;

    /**
     * Starting radius in pixels of each new particle; it grows to about three times this as the
     * particle moves in.
     */
    private int particleRadius = 5;

    Paint paint = new Paint();

    /**
     * Elapsed-realtime stamp of the last spawn, used to space spawns at least 200 ms apart.
     */
    private long lastSpawnTime = 0;

    /**
     * Particles in spawn order; 30 is only an initial capacity and the deque grows as needed.
     */
    private Queue<DustParticle> particles = new ArrayDeque<>(30);
    
    public DustView(Context context) {
        super(context);
        initAnimator();
    }

    public DustView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // The spawn rate follows the clock, while the redraw rate follows the animator's
            // frames.
            if (SystemClock.elapsedRealtime() - lastSpawnTime > 200) {
                lastSpawnTime = SystemClock.elapsedRealtime();
                int radius = getWidth() / 2;
                // With a width under 6 px, half the width is 2 or less and nothing spawns.
                if (radius > 2) {
                    particles.add(new DustParticle(randomPointOnCircle(radius), particleRadius));
                }
            }
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Particle positions are offsets from the view's center.
        drawParticles(canvas, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Advancing happens here, so particles move only when a frame is actually drawn.
     */
    private void drawParticles(Canvas canvas, int x, int y) {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.translate(x, y);
        // dealing with the current particles
        for (Iterator<DustParticle> iterator = particles.iterator(); iterator.hasNext(); ) {
            DustParticle particle = iterator.next();
            // advance() both moves the particle one step and reports whether it is still alive.
            if (particle.advance()) {
                Point position = particle.getPosition();
                paint.setAlpha(particle.getAlpha());
                canvas.drawCircle(position.x, position.y, particle.getRadius(), paint);
            } else {
                // Removed through the iterator, since ArrayDeque iterators are fail-fast.
                iterator.remove();
            }
        }
        canvas.restore();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofInt(0, 360);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private Random random = new Random();

    private Point randomPointOnCircle(int radius) {
        // Reseeding from the clock makes the angle a function of the current elapsed-time
        // millisecond.
        random.setSeed(SystemClock.elapsedRealtime());
        int angle = random.nextInt(360);
        // Using sin for x and cos for y puts angle 0 straight below the center; with radius 100,
        // angle 90 gives (100, 0).
        return new Point((int) (radius * Math.sin(Math.toRadians(angle))),
                (int) (radius * Math.cos(Math.toRadians(angle))));
    }

    /**
     * Progress starts at 1 and drops by 0.005 per drawn frame until it is no longer above 0.5,
     * which takes about 100 frames.
     */
    private class DustParticle {

        private Point position;

        private int baseRadius;

        private float progress;

        public DustParticle(Point position, int radius) {
            this.position = position;
            this.baseRadius = radius;
            this.progress = 1f;
        }

        public int getRadius() {
            // Example with base 5: progress 0.75 gives factor 1 and radius 10, and progress 0.5
            // gives radius 15.
            float radiusOffsetFactor = (1f - progress) * 4;
            return (int) (baseRadius + baseRadius * radiusOffsetFactor);
        }

        public int getAlpha() {
            // Alpha rises from 127 at progress 1 to 255 at progress 0.5.
            return (int) (255 * (1f - progress + 0.5f));
        }

        public boolean advance() {
            if (progress > 0.5f) {
                progress -= 0.005;
                return true;
            } else {
                return false;
            }
        }

        public Point getPosition() {
            // Scales the spawn point toward the center; at progress 0.5 a point spawned at (0,100)
            // is drawn at (0,50).
            return new Point((int) (progress * position.x), (int) (progress * position.y));
        }
    }
}
