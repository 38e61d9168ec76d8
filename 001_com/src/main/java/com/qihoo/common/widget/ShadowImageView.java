/*
 * Image view that draws a soft drop shadow behind its content. A black round rectangle, inset by
 * the padding, is painted with a shadow layer, and then the image is drawn over it. Padding sets
 * both the blur size and the shadow offset.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {
    private Paint shadowPaint = new Paint();
    private RectF bounds = new RectF();

    public ShadowImageView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.BLACK);
        //只有View是SOFTWARE绘制才能显示出阴影来，HARDWARE是显示不了阴影的
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingSide = (getPaddingLeft() + getPaddingRight()) / 2;
        int paddingTopBottom = (getPaddingTop() + getPaddingBottom()) / 2;
        // Blur is the larger of the averaged horizontal and vertical padding, and the shadow
        // shifts toward the side with more padding; e.g. padding left 10, right 20, top and bottom
        // 10 gives blur 15, dx 10, dy 0.
        int Radius=Math.max(paddingSide, paddingTopBottom);
        shadowPaint.setShadowLayer(Radius, getPaddingRight() - getPaddingLeft(), getPaddingBottom() - getPaddingTop(), Color.argb(128,0,0,0));
        bounds.set(getPaddingLeft(),getPaddingTop(),getWidth() - getPaddingRight(),getHeight() - getPaddingBottom());
        // Fixed 12px corners; the image drawn by super.onDraw covers this shape, leaving the
        // shadow visible around it.
        canvas.drawRoundRect(bounds,12f,12f,shadowPaint);
        super.onDraw(canvas);
    }
}
