/*
 * Draws a QR code as a black-and-white Bitmap with ZXing, using UTF-8, the highest
 * error-correction level and a one-module margin. When isCrop is set, cropMatrix first cuts the
 * matrix to the box around its set bits, so the bitmap size then differs from the requested width
 * and height. Any exception during encoding or drawing returns null.
 */
package app.common;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 将矩阵空白边去掉。
     */
    private static BitMatrix cropMatrix(BitMatrix matrix) {

        // The rectangle holds left, top, width and height, in that order.
        int[] rect = matrix.getEnclosingRectangle();
        int resWidth = rect[2] + 1;
        int resHeight = rect[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(rect[0] + i, rect[1] + j))
                    resMatrix.set(i, j);
            }
        }

        return resMatrix;
    }

    public static Bitmap createQrBitmap(String content, int width, int height, boolean isCrop) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码边的空度，非负
            hst.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            if (isCrop) {
                matrix = cropMatrix(matrix);
            }
            // Sizes are read back from the matrix because cropping, or the writer itself, can
            // change them.
            width = matrix.getWidth();
            height = matrix.getHeight();

            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, stored row by
                        // row at y * width + x; with width 100, pixel (3, 2) goes to index 203.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
