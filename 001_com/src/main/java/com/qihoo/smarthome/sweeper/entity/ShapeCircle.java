/*
 * Serializable holder for a circle, stored as a center point and a radius. SweepArea builds one
 * from its single vertex and its radius field, and turns one back into an integer vertex and an
 * integer radius, dropping the fractional parts.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.graphics.PointF;

import java.io.Serializable;

public class ShapeCircle implements Serializable {
    private float pointX;
    private float pointY;
    private float radius;

    public ShapeCircle() {
    }

    public ShapeCircle(float pointX, float pointY, float radius) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.radius = radius;
    }

    /**
     * Returns a new PointF on each call, so changing the result does not move the circle.
     */
    public PointF getPoint() {
        return new PointF(pointX, pointY);
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public float getRadius() {
        return radius;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "ShapeCircle{" +
                "pointX=" + pointX +
                ", pointY=" + pointY +
                ", radius=" + radius +
                '}';
    }
}
