/*
 * Decodes a bitmap from a resource or a byte array at reduced size, in two passes. The first pass
 * reads only the image bounds. A power-of-two sample size is then chosen from those bounds and the
 * requested width and height. The second pass decodes the pixels with that sample size.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeFixedSizeForResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeFixedSizeForBytes(byte[] bytes, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Keeps doubling while half the image, divided by the sample size, still meets both requested
     * sides, so each decoded side stays at least the request. Example: 1000x800 against 150x150
     * has halves 500 and 400; the loop goes 1, 2, 4, then stops because 400/4=100 is below 150,
     * giving 4 and a 250x200 bitmap.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        // An image already no larger than the request on both sides keeps sample size 1.
        if (reqWidth < width || reqHeight < height) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / sampleSize) >= reqHeight && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

}
