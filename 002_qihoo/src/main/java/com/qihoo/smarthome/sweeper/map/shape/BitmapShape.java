package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * An icon placed at a map point, drawn at its own pixel size, centred on the point and turned by
 * the rotation in degrees. A half height, when set, is the distance from the point to the icon's
 * top edge, so the icon's pivot can sit below its centre.
 */
public class BitmapShape extends BaseShape {
    private Bitmap bitmap;
    private float x;
    private float y;
    private float rotation;
    private float halfHeight;
    private final float[] mapped = new float[2];

    public BitmapShape(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setHalfHeight(float halfHeight) {
        this.halfHeight = halfHeight;
    }

    @Override
    public RectF getBounds() {
        return new RectF(x, y, x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        mapped[0] = x;
        mapped[1] = y;
        mapPoints(mapped);
        float top = halfHeight > 0 ? halfHeight : bitmap.getHeight() / 2f;
        canvas.save();
        canvas.rotate(rotation, mapped[0], mapped[1]);
        canvas.drawBitmap(bitmap, mapped[0] - bitmap.getWidth() / 2f, mapped[1] - top, null);
        canvas.restore();
    }
}
