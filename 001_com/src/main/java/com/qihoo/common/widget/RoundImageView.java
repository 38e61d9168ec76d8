/*
 * Image view that clips its drawing to a rectangle whose four corners can each have their own
 * radius. Corner radii are read from XML attributes at construction. The view size is cached in
 * onLayout. onDraw builds a clip path from both before letting the image view draw its content.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    //默认圆弧半径
    private int defaultRadius = 0;
    //四个圆角半径
    private int radius, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius;
    /**
     * Width and height in pixels as of the last layout, read by onDraw.
     */
    private float viewWidth;
    private float viewHeight;


    public RoundImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    /**
     * 功能描述:初始化xml资源
     *
     * @param context 上下文
     * @param attrs  属性资源序列
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundCornerImageView);
        //四个角的半径
        radius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius,defaultRadius);
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);
        // 四个角的半径不单独设置的话，全部都等于radius
        if(defaultRadius == leftTopRadius){
            leftTopRadius = radius;
        }
        if(defaultRadius == rightTopRadius){
            rightTopRadius = radius;
        }
        if(defaultRadius == rightBottomRadius){
            rightBottomRadius = radius;
        }
        if(defaultRadius == leftBottomRadius){
            leftBottomRadius = radius;
        }
        // Releases the styled attribute array once its values are copied into the fields.
        typedArray.recycle();
    }

    /**
     * 重写draw函数
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //计算上部宽度
        int topWidth = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        //计算左部高度
        int leftHeight = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        //判断宽度或高度是否不足
        if (viewWidth >= topWidth && viewHeight > leftHeight) {
            // The clip is only built when the larger left and right corners fit side by side in
            // the width, and the larger top and bottom corners fit in the height. For example, all
            // corners 20 on a 30px-wide view give topWidth 40, so no clip is set and the image
            // draws square. Each corner is a quadratic curve whose control point is the
            // rectangle's corner.
            final Path path = new Path();
            // 顺序如左上角，右上角，右下角，左下角
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
        // Runs after clipPath, so the image content is drawn only inside the rounded shape.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout both are 0, which fails the height check in onDraw, so nothing
        // is clipped.
        viewWidth =  getWidth();
        viewHeight = getHeight();
    }
    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
