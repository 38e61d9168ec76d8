package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A marker icon (robot, its pose, the charging pile) that can be hidden and drawn at a set width.
 */
public class ImageShape extends BitmapShape {
    private Bitmap bitmap;
    private float size;

    public ImageShape(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        this.bitmap = bitmap;
    }

    public void setShown(boolean shown) {
        setVisible(shown);
    }

    public boolean isShown() {
        return isVisible();
    }

    /** Draws the icon this many pixels wide, keeping its shape; 0 keeps its own size. */
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        if (size <= 0 || bitmap == null || bitmap.getWidth() == 0) {
            super.draw(canvas);
            return;
        }
        float[] point = {getX(), getY()};
        mapPoints(point);
        float scale = size / bitmap.getWidth();
        canvas.save();
        canvas.scale(scale, scale, point[0], point[1]);
        super.draw(canvas);
        canvas.restore();
    }
}
