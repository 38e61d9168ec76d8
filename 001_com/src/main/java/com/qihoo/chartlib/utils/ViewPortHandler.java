package com.qihoo.chartlib.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The content area of a chart and its touch matrix (zoom and drag along x). The matrix is kept
 * within bounds: the scale never falls below the minimum and the content never leaves the area.
 */
public class ViewPortHandler {
    private final Matrix touchMatrix = new Matrix();
    private final RectF contentRect = new RectF();
    private final float[] values = new float[9];
    private float minScaleX = 1f;
    private float minScaleY = 1f;

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
        refresh(new Matrix(touchMatrix), null, false);
    }

    public RectF getContentRect() { return contentRect; }

    public Matrix getMatrixTouch() { return touchMatrix; }

    public void setMinimumScaleX(float scale) { minScaleX = Math.max(1f, scale); }

    public void setMinimumScaleY(float scale) { minScaleY = Math.max(1f, scale); }

    /** Takes newMatrix as the touch matrix (bounded) and redraws the chart when asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touchMatrix.set(newMatrix);
        touchMatrix.getValues(values);
        float scaleX = Math.max(minScaleX, values[Matrix.MSCALE_X]);
        float scaleY = Math.max(minScaleY, values[Matrix.MSCALE_Y]);
        float maxTransX = -contentRect.width() * (scaleX - 1f);
        float maxTransY = contentRect.height() * (scaleY - 1f);
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_X] = Math.min(Math.max(values[Matrix.MTRANS_X], maxTransX), 0f);
        values[Matrix.MTRANS_Y] = Math.max(Math.min(values[Matrix.MTRANS_Y], maxTransY), 0f);
        touchMatrix.setValues(values);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        return touchMatrix;
    }

    public float getScaleX() {
        touchMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getTransX() {
        touchMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
