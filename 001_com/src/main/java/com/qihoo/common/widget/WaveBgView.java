/*
 * Draws an animated wave band along the top of the view. On each size change, buildWaveShader
 * paints two sine waves half a period apart into one bitmap and wraps it in a horizontally
 * repeating shader. onDraw then slides that shader right by scrollStep and fills a rect waveHeight
 * tall. Redraws are rescheduled every 100 ms only while drawWave succeeds, so no wave appears
 * until a size gives positive wave dimensions.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class WaveBgView extends View {

    public final static int DEFAULT_FRONT_COLOR = Color.parseColor("#0AFFFFFF");

    public final static int DEFAULT_BACK_COLOR = Color.parseColor("#0AFFFFFF");

    private int frontColor = DEFAULT_FRONT_COLOR;

    private int backColor = DEFAULT_BACK_COLOR;

    private Paint paint;

    private BitmapShader shader;

    private Matrix matrix;

    int waveWidth;

    int waveHeight;

    int amplitude;

    private double waveFrequency;

    int scrollStep;

    long lastDrawTime = 0;

    public WaveBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveBgView(Context context) {
        super(context);
        initPaint();
    }

    private void buildWaveShader() {
        Paint mWavePaint = new Paint();
        mWavePaint.setStrokeWidth(2);
        mWavePaint.setAntiAlias(true);

        // Example: a 400x200 view gives waveWidth 600, waveHeight 30, amplitude 3 and scrollStep
        // 2, and waveFrequency makes one full sine period span the bitmap width.
        waveWidth = (int) (getWidth() * 1.5f);
        waveHeight = (int) (getHeight() * 0.15f);
        waveFrequency = 2 * Math.PI / waveWidth;
        amplitude = (int) (waveHeight * 0.1f);
        scrollStep = (int) (getWidth() * 0.005f);
        if (waveWidth <= 0 || waveHeight <= 0) {
            return;
        }
        Bitmap mWaveBitmap = Bitmap.createBitmap(waveWidth, waveHeight, Bitmap.Config.ARGB_8888);
        Canvas mWaveCanvas = new Canvas(mWaveBitmap);

        int len = waveWidth + 1;
        float[] dstY = new float[len];
        mWavePaint.setColor(frontColor);
        for (int x = 0; x < len; x += 1) {
            // The curve runs between waveHeight minus two amplitudes and waveHeight, e.g. 24 to
            // 30; each column is filled from the top down to it.
            float y = (float) (amplitude * Math.sin(x * waveFrequency) + waveHeight - amplitude);
            mWaveCanvas.drawLine(x, 0, x, y, mWavePaint);
            dstY[x] = y;
        }

        mWavePaint.setColor(backColor);
        int shift = waveWidth / 2;
        for (int x = 0; x < len; x += 1) {
            // The back wave reads the front heights half a width ahead, wrapping modulo len; with
            // len 601, x = 400 reads dstY[99].
            int p = (x + shift) % len;
            mWaveCanvas.drawLine(x, 0, x, dstY[p], mWavePaint);
        }
        shader = new BitmapShader(mWaveBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // setTranslate replaces the matrix, so a resize restarts the scroll from this offset.
        matrix.setTranslate(-getWidth() * 0.3f, 0);
    }

    private boolean drawWave(Canvas canvas) {
        if (shader != null) {
            if (paint.getShader() == null) {
                paint.setShader(shader);
            }
            // postTranslate accumulates, so the offset grows by scrollStep on every successful
            // draw.
            matrix.postTranslate(scrollStep, 0);
            shader.setLocalMatrix(matrix);
            canvas.drawRect(0, 0, getWidth(), waveHeight, paint);
            return true;
        }
        return false;
    }

    private void initPaint() {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The time check runs first, so a redraw within 100 ms of the last one draws nothing and
        // does not advance the wave.
        if (SystemClock.elapsedRealtime() - lastDrawTime >= 100 &&drawWave(canvas)) {
            lastDrawTime = SystemClock.elapsedRealtime();
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildWaveShader();
    }
}
