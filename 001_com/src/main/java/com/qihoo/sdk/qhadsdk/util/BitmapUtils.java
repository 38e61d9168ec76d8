/*
 * Scales a bitmap so its width matches the display width of QHAdSdk.contextOfAdSdk, with
 * computeImageSize choosing the factor.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

public class BitmapUtils {
    public static Bitmap doBitmap(Bitmap src) {
        if (src == null || src.equals("")) {
            return null;
        }
        int width = DisplayUtils.getDisplayWidth(QHAdSdk.contextOfAdSdk);
        int hight = DisplayUtils.getDisplayHeight(QHAdSdk.contextOfAdSdk);
        int w = src.getWidth();
        int h = src.getHeight();
        // Passing -1 as the target height leaves heightScale at 0, so the factor is displayWidth /
        // w; e.g. a 540 px wide image on a 1080 px screen gives 2.0.
        float scale = computeImageSize(w, h, width, -1);
        if (scale > 0.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale, width / 2, hight / 2);
            // With filter true the new bitmap is resampled with smoothing, at about w*scale by
            // h*scale pixels.
            src = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        }
        return src;
    }

    /**
     * @param srcWidth   图片原始宽度
     * @param srcHeight  图片原始高度
     * @param dstWidth   图片需要的宽度，-1表示不限
     * @param dstHeight  图片需要的高度，-1表示不限
     * @return 缩放比例（取两者中较大者）
     */
    public static float computeImageSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // The divisions are in float, so a zero source size gives an infinite ratio rather than an
        // exception.
        float widthScale = 0f;
        if (dstWidth != -1)
            widthScale = dstWidth / (float) srcWidth;

        float heightScale = 0f;
        if (dstHeight != -1)
            heightScale = dstHeight / (float) srcHeight;

        // A side given as -1 contributes 0 and so never wins over the other; with both -1 the
        // result is 0.
        if (heightScale < widthScale) {
            return widthScale;
        } else {
            return heightScale;
        }
    }
}
