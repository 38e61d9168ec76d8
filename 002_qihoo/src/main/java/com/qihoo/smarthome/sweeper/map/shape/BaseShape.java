package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.RectF;

/**
 * A map shape that keeps no geometry of its own; subclasses draw and report their bounds.
 */
public abstract class BaseShape extends MapShape {

    @Override
    public RectF getBounds() {
        return new RectF();
    }
}
