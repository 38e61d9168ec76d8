/*
 * Animates dots that drift outward from the center of a TextureView on a white background,
 * shrinking and fading as they go. Construction creates eight dots and registers the view as its
 * own surface listener. Once the surface exists, an endlessly repeating ValueAnimator acts only as
 * a frame tick: each update locks the canvas, advances and draws every dot, then posts. The
 * animator is cancelled when the surface is destroyed.
 */
package com.qihoo.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpreadView extends TextureView implements TextureView.SurfaceTextureListener {
    private final String tag = "SpreadView";
    private List<SpreadDot> dots = new ArrayList<>();
    private ValueAnimator animator;


    public SpreadView(Context context) {
        super(context);
        initDots();
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots();
    }

    private void drawDots(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // Moving the origin to the center makes dot positions offsets from it; travel distance is
        // half the shorter side, e.g. 200 for a 400x600 view.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        float radius = Math.min(getWidth(), getHeight()) / 2;
        for (SpreadDot dot : dots) {
            // Each dot advances once per frame, so its speed follows the animator's update rate
            // rather than elapsed time.
            dot.update();
            dot.draw(canvas, radius);
        }
    }

    private void initDots() {
        Random random = new Random();
        for (int index = 0; index < 8; index++) {
            // nextInt(100) gives 0..99 and values under 30 are raised, so dot radii span 30 to 99.
            int radius = random.nextInt(100);
            if (radius < 30) {
                radius = 30;
            }
            dots.add(new SpreadDot(radius, Color.parseColor("#6c4bf0")));
        }
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(tag, "onSurfaceTextureAvailable(surface=" + surface + ", width=" + width + ", height=" + height + ")");
        // The animated value is never read; the 0 to 1 range and the 1s duration only drive
        // repeated updates.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The locked canvas must be handed back with unlockCanvasAndPost for the frame to
                // appear.
                Canvas canvas = lockCanvas();
                drawDots(canvas);
                unlockCanvasAndPost(canvas);
            }
        });
        animator.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(tag, "onSurfaceTextureSizeChanged(surface=" + surface + ", width=" + width + ", height=" + height + ")");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(tag, "onSurfaceTextureDestroyed(surface=" + surface + ")");
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * One dot, whose progress (0..1) sets how far it has moved from the center and how much it has
     * shrunk and faded, while its angle fixes the direction.
     */
    static class SpreadDot {
        private float angle;
        private float radius;
        private float progress;
        private Paint paint;
        private Random random = new Random();

        public SpreadDot(float radius, int color) {
            // A random start progress staggers the dots so they do not move in step.
            progress = random.nextFloat();
            angle = random.nextFloat() * 360;
            this.radius = radius;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
        }

        public void draw(Canvas canvas, float distance) {
            // Position scales with progress along the dot's direction; e.g. travel 200, progress
            // 0.5 and base radius 60 place the dot 100 from the center with radius 30.
            distance *= progress;
            float centerX = (float) Math.sin(angle) * distance;
            float centerY = (float) Math.cos(angle) * distance;
            float currentRadius = (1f - progress) * radius;
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
        }

        public void update() {
            // Past 1 the dot restarts at 0.2 with a new angle, so it reappears partway out; from
            // 0.2 it takes 115 steps of 0.007 to pass 1 again.
            progress += 0.007;
            if (progress > 1) {
                progress = 0.2f;
                random.setSeed(SystemClock.elapsedRealtime());
                angle = random.nextFloat() * 360f;
            }
            // Opacity fades with progress, e.g. alpha 127 at progress 0.5.
            paint.setAlpha((int) ((1f - progress) * 255));

        }

    }


}
