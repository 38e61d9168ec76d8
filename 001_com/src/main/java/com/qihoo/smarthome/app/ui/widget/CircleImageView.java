/*
 * Draws its image clipped to an oval that fills the view, over a filled oval in a fixed light
 * colour that shows as a ring wherever padding is set. Each of the three image setters keeps a
 * Bitmap of the new image and raises a flag. onMeasure and onSizeChanged turn that bitmap into a
 * shader, stretched to the view size, on an oval ShapeDrawable. onDraw then paints the background
 * oval and, when both a shader and a bitmap exist, the ShapeDrawable scaled into the padded area.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.annotation.SuppressLint;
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
 * Description:
 * 支持设置图片的圆形控件
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {

    private final static String TAG = "CircleImageView";

    /**
     * Paint for the full-size background oval drawn before the image; its colour is fixed in the
     * constructor.
     */
    private Paint mPaintBorder;
    private BitmapShader mBitmapShader;
    private ShapeDrawable mShapeDrawable;
    private Bitmap mBitmap;
    /**
     * Set by each image setter and cleared by onMeasure once it has rebuilt the shader, so later
     * measure passes do not redo the scaling.
     */
    private boolean isChange;
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintBorder = new Paint();
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setColor(Color.parseColor("#e9f1f6"));

        mShapeDrawable = new ShapeDrawable(new OvalShape());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // getBitmapFromDrawable returns null for a null drawable or when memory runs out.
        mBitmap = getBitmapFromDrawable(drawable);
        isChange = true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        isChange = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads the drawable back after super has resolved the resource id, because only the id is
        // passed in.
        mBitmap = getBitmapFromDrawable(this.getDrawable());
        isChange = true;
    }

    /**
     * 初始化BitmapShader
     */
    private void setup(Bitmap bmp, int viewWidth, int viewHeight) {
        // Stretches the bitmap on each axis on its own to exactly viewWidth by viewHeight: a
        // 200x100 bitmap in a 100x100 view gets scales 0.5 and 1.0, giving a 100x100 copy. Callers
        // pass only positive view sizes.
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(
                (float) viewWidth / bmpWidth,
                (float) viewHeight / bmpHeight);
        Bitmap newBmp = Bitmap.createBitmap(
                bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

        // 初始化BitmapShader，传入bitmap对象
        mBitmapShader = new BitmapShader(newBmp,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // Because the copy matches the view size, the shader maps one to one onto the oval bounds,
        // and the ShapeDrawable's paint fills the oval with it.
        mShapeDrawable.getPaint().setShader(mBitmapShader);
        // Bounds start at the view's top-left; onDraw moves the drawing into the padded area by
        // scaling the canvas, not by changing these bounds.
        mShapeDrawable.setBounds(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // The shader is rebuilt only after a new image was set, not on every measure pass; the
        // size used is the measured size, and onSizeChanged rebuilds it for the final size.
        if (isChange && mBitmap != null && w > 0 && h > 0) {
            setup(mBitmap, w, h);
            isChange = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds whatever isChange says, since a new size needs a newly scaled bitmap even when
        // the image is unchanged.
        if (mBitmap != null && w > 0 && h > 0) {
            setup(mBitmap, w, h);
        }
    }

    /** 在onDraw 中画图片，记得把图片保持正方形，要不会变形，或者按照view的大小自己重新设定 */
    @Override
    protected void onDraw(Canvas canvas) {

        // 控件宽度
        int viewWidth = getWidth();
        // 控件高度
        int viewHeight = getHeight();

        // Full-size oval in the border colour; the image drawn next covers all of it except the
        // padding band.
        RectF oval = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawOval(oval, mPaintBorder);

        // A cleared image (no bitmap) draws no circle image, not the previous one.
        if (mBitmapShader != null && mBitmap != null) {
            // 内圆宽度
            int canvasWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            // 内圆高度
            int canvasHeight = viewHeight - getPaddingTop() - getPaddingBottom();
            // 缩放比例
            float scaleX = (float) canvasWidth / viewWidth;
            // The drawable is scaled about the centre of the padded area: with width 100 and
            // padding 10 per side, scaleX is 80/100 = 0.8 around x = 50.
            float scaleY = (float) canvasHeight / viewHeight;

            // save and restore keep the scale from affecting anything drawn on this canvas after
            // the view.
            canvas.save();
            canvas.scale(scaleX, scaleY, getPaddingLeft() + (float)canvasWidth / 2, getPaddingTop() + (float)canvasHeight / 2);
            mShapeDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Converts any drawable to a Bitmap: a BitmapDrawable hands back its own bitmap, a
     * ColorDrawable is drawn into a 1x1 bitmap, and other drawables into a bitmap of their
     * intrinsic size.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                // Intrinsic sizes are -1 for drawables that have none, so each side is raised to
                // at least 1 pixel.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                        Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            // The drawable's bounds are overwritten here so that it fills the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

}
