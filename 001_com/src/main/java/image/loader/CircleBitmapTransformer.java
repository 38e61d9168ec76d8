/*
 * Crops a bitmap to its centred square and draws that square as an anti-aliased disc on a new
 * ARGB_8888 bitmap, so the corners stay transparent.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class CircleBitmapTransformer {

    public  Bitmap toCircleBitmap(Bitmap bmp) {
        int len = Math.min(bmp.getWidth(), bmp.getHeight());
        // These offsets centre the square: a 300x200 image gives len 200, x 50 and y 0.
        int x = (bmp.getWidth() - len) / 2;
        int y = (bmp.getHeight() - len) / 2;
        Bitmap outBmp = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outBmp);

        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Translating the shader by the negative offsets makes the circle sample the centred
            // square rather than the top-left corner.
            matrix.setTranslate(-x, -y);
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        float half = len / 2f;
        canvas.drawCircle(half, half, half, paint);
        return outBmp;
    }

}
