package com.qihoo.chartlib.utils;

import android.graphics.Matrix;

/**
 * Maps chart values to pixels: the value matrix scales the visible value range onto the content
 * area, the offset matrix moves it inside the view's padding.
 */
public class Transformer {
    protected final Matrix valueMatrix = new Matrix();
    protected final Matrix offsetMatrix = new Matrix();

    /**
     * Content of width x height at (left, top) shows x in [xMin, xMin + deltaX] and y in
     * [yMin, yMin + deltaY], y growing upwards (or downwards when inverted).
     */
    public void prepareMatrix(float left, float top, float width, float height,
                              float xMin, float deltaX, float yMin, float deltaY, boolean inverted) {
        float scaleX = deltaX == 0f ? 1f : width / deltaX;
        float scaleY = deltaY == 0f ? 1f : height / deltaY;
        valueMatrix.reset();
        valueMatrix.postTranslate(-xMin, -yMin);
        valueMatrix.postScale(scaleX, inverted ? scaleY : -scaleY);
        offsetMatrix.reset();
        if (inverted) {
            offsetMatrix.setTranslate(left, top);
        } else {
            offsetMatrix.setTranslate(left, top + height);
        }
    }

    /** Turns value pairs (x, y, x, y, ...) into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        valueMatrix.mapPoints(pts);
        offsetMatrix.mapPoints(pts);
    }

    public Matrix getValueMatrix() { return valueMatrix; }

    public Matrix getOffsetMatrix() { return offsetMatrix; }
}
