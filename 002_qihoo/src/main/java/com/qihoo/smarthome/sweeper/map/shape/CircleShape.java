package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A dot whose centre is in map coordinates and whose radius is in screen pixels, so it keeps
 * its size when the map is zoomed.
 */
public class CircleShape extends BaseShape {
    private float centerX;
    private float centerY;
    private float radius;
    private Paint paint;
    private final float[] mappedCenter = new float[2];

    public CircleShape(float centerX, float centerY, float radius, Paint paint) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.paint = paint != null ? paint : new Paint();
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float[] getCenter() {
        return new float[]{centerX, centerY};
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public RectF getBounds() {
        return new RectF(centerX, centerY, centerX, centerY);
    }

    @Override
    public void draw(Canvas canvas) {
        mappedCenter[0] = centerX;
        mappedCenter[1] = centerY;
        mapPoints(mappedCenter);
        canvas.drawCircle(mappedCenter[0], mappedCenter[1], radius, paint);
    }
}
