package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rectangle marking a part of the map (the selection), drawn with its paint.
 */
public class MapRectShape extends BaseRectShape {

    public MapRectShape(RectF rect, Paint paint) {
        super(rect, paint);
    }
}
