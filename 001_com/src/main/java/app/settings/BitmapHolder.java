/*
 * Passes one bitmap between callers through a shared instance: setBitmap fills the slot and
 * takeBitmap returns it while emptying it.
 */
package app.settings;

import android.graphics.Bitmap;

public class BitmapHolder {

    public static final BitmapHolder instance = new BitmapHolder();

    private Bitmap bitmap;

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized Bitmap takeBitmap() {
        Bitmap bmp = this.bitmap;
        this.bitmap = null;
        return bmp;
    }

}
