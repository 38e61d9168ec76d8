package com.qihoo.chartlib.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import com.qihoo.chartlib.charts.LineChart;

/** Drags a chart along x and lets it glide on after a fling until stopDeceleration. */
public class ChartTouchListener implements View.OnTouchListener {
    private final LineChart chart;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float velocityX;
    private long lastFrameTime;

    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            long now = android.os.SystemClock.uptimeMillis();
            float seconds = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            velocityX *= 0.9f;
            if (Math.abs(velocityX) < 10f) {
                velocityX = 0f;
                return;
            }
            translate(velocityX * seconds);
            chart.postOnAnimation(this);
        }
    };

    public ChartTouchListener(LineChart chart) {
        this.chart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!chart.isDragEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopDeceleration();
                lastX = event.getX();
                ViewParent parent = chart.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                translate(event.getX() - lastX);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = velocityTracker.getXVelocity();
                lastFrameTime = android.os.SystemClock.uptimeMillis();
                chart.postOnAnimation(decelerate);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void translate(float dx) {
        Matrix matrix = new Matrix(chart.getViewPortHandler().getMatrixTouch());
        matrix.postTranslate(dx, 0f);
        chart.getViewPortHandler().refresh(matrix, chart, true);
    }

    /** Stops a running glide at once. */
    public void stopDeceleration() {
        velocityX = 0f;
        chart.removeCallbacks(decelerate);
    }
}
