package app.sweeper.overlay;

import android.graphics.Bitmap;

import com.qihoo.smarthome.sweeper.map.shape.BitmapShape;

/**
 * An icon drawn at one map point that belongs to the area with the given id (e.g. the question
 * mark over a carpet area whose kind is not yet confirmed).
 */
public class PointIconShape extends BitmapShape {
    private final int id;

    public PointIconShape(int id, float x, float y, Bitmap icon) {
        super(icon);
        this.id = id;
        setX(x);
        setY(y);
    }

    public int getId() {
        return id;
    }

    public void setIcon(Bitmap icon) {
        setBitmap(icon);
    }
}
