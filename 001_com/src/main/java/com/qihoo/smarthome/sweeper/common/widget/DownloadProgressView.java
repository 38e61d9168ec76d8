/*
 * Circular progress ring: a full background circle with a clockwise arc drawn on top, starting at
 * twelve o'clock and sweeping in proportion to a 0–100 progress value. Sizes and colors come from
 * XML attributes at construction. onMeasure and onSizeChanged recompute the arc bounds around the
 * view center, and setProgress clamps the value and requests a redraw.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.smarthome.sweeper.R;

public class DownloadProgressView extends View {

    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint borderPaint = new Paint();

    private int progress;

    RectF arcBounds = new RectF();
    Point center = new Point();
    float radius;
    float progressRatio;

    private int backgroundColor;
    private int  progressColor;
    private float strokeWidth;
    private float diameter;



    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index from the DownloadProgressView styleable. Without attrs, radius
     * and stroke width stay 0, so the arc bounds collapse to a point.
     */
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView);
            progress = ta.getInt(2, 0);
            backgroundColor = ta.getColor(0, Color.WHITE);
            progressColor = ta.getColor(1, Color.WHITE);
            // Defaults are raw pixels: a diameter of 50 and a stroke of 5 when the attributes are
            // absent; radius is half the diameter.
            diameter = ta.getDimension(3, 50);
            strokeWidth = ta.getDimension(4, 5);
            radius = diameter/2;
            ta.recycle();
        }

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);


        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: progress 25 gives a ratio of 0.25, which is a 90 degree sweep from -90 (top)
        // clockwise to 0 (three o'clock).
        progressRatio = (float)progress/100.0f;




        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);

        canvas.drawArc(arcBounds, -90, progressRatio*360, false, progressPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        center.set(w/2, h/2);
        // Bounds shrink by the full stroke width on each side. For example, a 100x100 view with
        // radius 25 and stroke 5 gives a box from 30 to 70, a circle 40 px wide.
        arcBounds.set(center.x-radius+strokeWidth, center.y-radius+strokeWidth, center.x+radius-strokeWidth, center.y+radius-strokeWidth);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Same bounds as in onMeasure, recomputed whenever the size changes.
        center.set(w/2, h/2);
        arcBounds.set(center.x-radius+strokeWidth, center.y-radius+strokeWidth, center.x+radius-strokeWidth, center.y+radius-strokeWidth);

    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -3 becomes 0. postInvalidate lets this be called
     * off the UI thread.
     */
    public void setProgress(int progress) {
        if(progress < 0) {
            progress = 0;
        }
        if(progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }


}
