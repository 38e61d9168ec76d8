package app.sharecurrent;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the map-sharing screens.
 */
public class BitmapUtils {

    /** The bitmap turned by degrees around its centre; the 3D view's snapshot comes upside down. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
