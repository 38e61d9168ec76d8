package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Paint;

/**
 * The ring that spreads from the robot's position while it cleans; it can be hidden.
 */
public class TrailShape extends CircleShape {

    public TrailShape(float centerX, float centerY, float radius, Paint paint) {
        super(centerX, centerY, radius, paint);
    }

    public void setShown(boolean shown) {
        setVisible(shown);
    }

    public boolean isShown() {
        return isVisible();
    }

    /** The ring's centre, {x, y}. */
    public float[] getPoints() {
        return getCenter();
    }
}
