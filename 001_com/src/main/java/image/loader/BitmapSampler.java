/*
 * Decodes an image from bytes at a power-of-two scale near a requested size: a bounds-only pass is
 * read first, then the image is decoded with the computed sample size.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {


    /**
     * Doubles inSampleSize while half of each raw side, divided by it, still meets the request, so
     * neither side drops below the request unless it was already smaller. For 4000x3000 raw and
     * 1000x750 requested, the halves 2000x1500 pass at 1 and at 2 and fail at 4, giving 4 and a
     * 1000x750 decode.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth < rawWidth || reqHeight < rawHeight) {
            int halfHeight = rawHeight / 2;
            int halfWidth = rawWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] datas, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. The flag
        // must be cleared before the second decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
    }

}
