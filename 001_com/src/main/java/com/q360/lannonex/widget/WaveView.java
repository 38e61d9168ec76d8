/*
 * Draws one stroked wave across the view and scrolls it sideways with an endless linear animation.
 * The constructor reads the styled attributes and builds the paint, path and animator, and
 * measuring stores the width and height. Each draw traces two copies of one wave period, one
 * starting at offsetX and one a full width to its left. The animator's update listener moves
 * offsetX between 0 and the width and invalidates the view, so start and stop only drive the
 * animator while onDraw reads the shared fields.
 */
package com.q360.lannonex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.q360.lannonex.R;

import util2.DisplayUtils;

public class WaveView extends View {
    private Paint paint;
    private int width;
    private int height;

    /**
     * readAttributes overwrites these field defaults during construction, so a view without
     * attributes actually uses a height of 80 px, orientation -1 and a 1dp stroke.
     */
    private int waveHeight = 150;
    private int offsetX = 0;
    private int centerY = 0;
    /**
     * Holds the raw waveSpeed attribute until setWaveSpeed runs. After that it holds the animation
     * duration in milliseconds, which getWaveSpeed then returns.
     */
    private int waveSpeed = 50;
    private int strokeColor = Color.RED;
    private int strokeWidth = 5;
    // negative: offset grows with the animation, otherwise it shrinks
    private int orientation = 1;

    private Path path;
    private ValueAnimator animator;

    private int measureHeight(int measureSpec) {
        int measureHeight = View.MeasureSpec.getSize(measureSpec);
        int measureHeightMode = View.MeasureSpec.getMode(measureSpec);

        if (measureHeightMode == View.MeasureSpec.AT_MOST
                || measureHeightMode == View.MeasureSpec.EXACTLY) {

        } else {
            // UNSPECIFIED mode gives no usable size, so a fixed 500 px is used. The height is
            // stored because onDraw centres the wave on it.
            measureHeight = 500;
        }

        height = measureHeight;
        return measureHeight;
    }

    private int measureWidth(int measureSpec) {
        int measureWidth = View.MeasureSpec.getSize(measureSpec);
        int measureWidthMode = View.MeasureSpec.getMode(measureSpec);
        if (measureWidthMode == View.MeasureSpec.AT_MOST
                || measureWidthMode == View.MeasureSpec.EXACTLY) {

        } else {
            measureWidth = 500;
        }

        width = measureWidth;
        return measureWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same Path is reused every frame, so it must be cleared first or each frame's curves
        // would pile up.
        path.reset();

        centerY = height / 2;

        // Each period is an upward quadratic hump followed by a downward one. A quadratic curve
        // only reaches half its control offset, so with waveHeight 80 the crest sits 40 px above
        // centerY.
        path.moveTo(0 + offsetX, centerY);
        path.quadTo(width / 4 + offsetX, centerY - waveHeight, width / 2 + offsetX, centerY);
        path.moveTo(width / 2 + offsetX, centerY);
        path.quadTo(width / 4 * 3 + offsetX, centerY + waveHeight, width + offsetX, centerY);

        // This second copy is shifted one width to the left. With offsetX anywhere in 0..width the
        // two copies cover the whole view, and at offsetX equal to width the picture matches
        // offsetX 0, so the loop shows no jump.
        path.moveTo(0 + offsetX - width, centerY);
        path.quadTo(width / 4 + offsetX - width, centerY - waveHeight, width / 2 + offsetX - width, centerY);
        path.moveTo(width / 2 + offsetX - width, centerY);
        path.quadTo(width / 4 * 3 + offsetX - width, centerY + waveHeight, 0 + offsetX + width - width, centerY);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量view的宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setWaveSpeed(int speed) {
        // A larger speed gives a shorter period. Speed 50 gives 2000 - 1000 = 1000 ms, matching
        // the constructor's 20 * 50, and any speed of 100 or more gives 0.
        waveSpeed = Math.max(0, 2000 - 20 * (speed));
        animator.setDuration(waveSpeed);
    }

    public void start() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null && animator.isRunning()) {
            // cancel leaves offsetX at its last value, so the wave stays frozen where it stopped.
            animator.cancel();
        }
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.fc_wave);
        waveSpeed = ta.getInteger(R.styleable.fc_wave_fc_waveSpeed, 50);
        strokeColor = ta.getColor(R.styleable.fc_wave_fc_strokeColor, Color.RED);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.fc_wave_fc_strokeWidth, (int) DisplayUtils.dipToPx(context, 1));
        orientation = ta.getInteger(R.styleable.fc_wave_fc_orientation, -1);
        waveHeight = ta.getDimensionPixelSize(R.styleable.fc_wave_fc_waveHeight, 80);
        offsetX = ta.getDimensionPixelSize(R.styleable.fc_wave_fc_xoffset, 0);
        ta.recycle();

        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        path = new Path();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display width until the view is measured; the offset follows the current width.
        width = wm.getDefaultDisplay().getWidth();

        animator = new ValueAnimator();
        animator.setFloatValues(0, width);
        animator.setDuration(20 * waveSpeed);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Worked case with width 1000 and fraction 0.25: v is 250, so offsetX becomes 250
                // for a negative orientation and 1000 - 250 = 750 otherwise.
                float v = animation.getAnimatedFraction() * width;
                if (orientation < 0)
                    offsetX = (int) (0 + v);
                else
                    offsetX = 0 + width - (int) v;

                // invalidate schedules onDraw, which is the only place the new offset is used.
                invalidate();
            }
        });
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public int getWaveSpeed() {
        return waveSpeed;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }
}
