/*
 * Draws its image cut to an oval that fills the view, over a light filled oval, inset by the
 * padding; onDraw does not call the ImageView drawing, so only these ovals appear. Each image
 * setter keeps a bitmap form of the new image and marks the shader stale. onMeasure rebuilds the
 * shader when it is marked, and onSizeChanged rebuilds it for each new size. updateShader
 * stretches the bitmap to the view size and puts it in a clamped shader on an oval ShapeDrawable,
 * which onDraw scales about the padded center.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image as a circle
 */

public class CircleImageView extends ImageView {

    /**
     * Paints the background oval drawn under the image.
     */
    private Paint paint = new Paint();
    /**
     * Set by every image setter and cleared once onMeasure has rebuilt the shader.
     */
    private boolean needsShaderUpdate;
    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private ShapeDrawable circleDrawable;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleDrawable = new ShapeDrawable(new OvalShape());
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#e9f1f6"));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Non-bitmap drawables are rendered into a new bitmap; a null drawable gives a null
        // bitmap, which blocks shader rebuilds and hides the image part.
        sourceBitmap = drawableToBitmap(drawable);
        needsShaderUpdate = true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;
        needsShaderUpdate = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable that the resource id loaded, since only the id is passed in.
        sourceBitmap = drawableToBitmap(getDrawable());
        needsShaderUpdate = true;
    }

    private void updateShader(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Separate scales stretch the bitmap to fill exactly, without keeping the aspect ratio: a
        // 200x100 bitmap in a 100x100 view gives scaleX 0.5 and scaleY 1.0.
        float scaleX = width / (float) bitmapWidth;
        float scaleY = height / (float) bitmapHeight;
        matrix.setScale(scaleX, scaleY);

        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        shader = new BitmapShader(newbmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        circleDrawable.getPaint().setShader(shader);
        // Bounds start at the view origin at full size; onDraw applies the padding by scaling.
        circleDrawable.setBounds(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The measured size is used here, and onSizeChanged rebuilds the shader for the final size.
        if (needsShaderUpdate && sourceBitmap != null && width > 0 && height > 0) {
            updateShader(sourceBitmap, width, height);
            needsShaderUpdate = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds on every positive size change, whatever needsShaderUpdate holds, so the shader
        // matches the final layout size.
        if (sourceBitmap != null && w > 0 && h > 0) {
            updateShader(sourceBitmap, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int selectWidth = getWidth();
        int selectHeight = getHeight();
        // The background oval covers the whole view and ignores the padding.
        canvas.drawOval(new RectF(0, 0, selectWidth, selectHeight), paint);

        // A cleared image (no bitmap) draws no circle image, not the previous one.
        if (shader != null && sourceBitmap != null) {
            int shaderWidth = selectWidth - getPaddingLeft() - getPaddingRight();
            int shaderHeight = selectHeight - getPaddingTop() - getPaddingBottom();

            // Ratio of the padded area to the full view: 100 px wide with 10 px padding on each
            // side gives 80/100 = 0.8.
            float shader2selectScale_X = shaderWidth * 1.0f / selectWidth;
            float shader2selectScale_Y = shaderHeight * 1.0f / selectHeight;

            float centerX = getPaddingLeft() + shaderWidth / 2f;
            float centerY = getPaddingTop() + shaderHeight / 2f;
            canvas.save();
            // Scaling about the padded center shrinks the full-size oval into the padded area; in
            // the example, x 0 maps to 10 and x 100 maps to 90.
            canvas.scale(shader2selectScale_X, shader2selectScale_Y, centerX, centerY);
            circleDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Uses the drawable's own bitmap directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A color fills a 1x1 bitmap, which updateShader then stretches to the view size;
                // RGB_565 holds no alpha channel.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                // Drawables with no intrinsic size report -1, so each side is kept at 1 or more
                // for createBitmap.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Out of memory gives null, so no shader is built and only the background oval is
            // drawn.
            return null;
        }
    }
}
