/*
 * Clips a view group's drawing to a rounded rectangle or a circle, with an optional border, and
 * limits touches to that same shape. The host passes its attributes to the constructor and calls
 * updatePath whenever its size changes. It calls draw after its children are drawn into a saved
 * canvas. updatePath rebuilds clipPath and touchRegion, which draw and isOutside then read.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;

public class RcLayoutHelper {
    private float[] cornerRadii = new float[8]; // top-left, top-right, bottom-right, bottom-left
    private Path clipPath;
    private int circleOffset = 10;
    private Paint paint;
    private boolean circle;
    private Region touchRegion;

    private int strokeWidth;
    private int strokeColor;

    /**
     * Each corner attribute falls back to the shared corner size, so setting only that one gives
     * four equal radii. Bottom-left is passed before bottom-right here.
     */
    public RcLayoutHelper(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RcLayout);
        this.circle = ta.getBoolean(R.styleable.RcLayout_isCircle, false);
        int radius = ta.getDimensionPixelSize(R.styleable.RcLayout_corner, 0);
        setCorners(
                ta.getDimensionPixelSize(R.styleable.RcLayout_cornerTopLeft, radius),
                ta.getDimensionPixelSize(R.styleable.RcLayout_cornerTopRight, radius),
                ta.getDimensionPixelSize(R.styleable.RcLayout_cornerBottomLeft, radius),
                ta.getDimensionPixelSize(R.styleable.RcLayout_cornerBottomRight, radius)
        );
        clipPath = new Path();
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        touchRegion = new Region();
    }

    /**
     * The border is drawn first with normal blending. An opaque fill in DST_IN mode then keeps
     * existing pixels only where the path covers them and erases everything outside the shape. The
     * final restore pops the save or layer the host made, so the host must save the canvas before
     * calling this.
     */
    public void draw(Canvas canvas) {
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The stroke is centred on the path edge and the DST_IN pass below erases its outer
            // half, so doubling the width leaves a visible border of strokeWidth pixels.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(clipPath, paint);
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * The shape covers the padded area: width 200, height 100 and no padding give a 200 by 100
     * rectangle, and a circle there has radius 50 at (100, 50).
     */
    public void updatePath(ViewGroup view, int width, int height, int content_w, int content_h) {
        //init clip path
        RectF rf = new RectF();
        rf.left = view.getPaddingLeft();
        rf.top = view.getPaddingTop();
        rf.right = width - view.getPaddingRight();
        rf.bottom = height - view.getPaddingBottom();

        // Resetting first keeps repeated size changes from stacking contours.
        clipPath.reset();

        if (circle) {
            float r;
            if (rf.width() >= rf.height()) {
                r = rf.height() / 2;
            } else {
                r = rf.width() / 2;
            }
            // The centre uses the full width and height with integer division, not the centre of
            // the padded rectangle, so uneven padding shifts the circle within that area.
            PointF pointF = new PointF(width / 2, height / 2);
            clipPath.addCircle(pointF.x, pointF.y, r, Path.Direction.CW);
            clipPath.moveTo(-circleOffset, -circleOffset);
            clipPath.moveTo(width + circleOffset, height + circleOffset);
        } else {
            clipPath.addRoundRect(rf, cornerRadii, Path.Direction.CW);
        }

        //body region
        Region bodyRegion = new Region((int) rf.left, (int) rf.top,
                (int) rf.right, (int) rf.bottom);
        // The touch region is the shape intersected with the padded rectangle. Until updatePath
        // runs it is empty, so isOutside reports every point as outside.
        touchRegion.setPath(clipPath, bodyRegion);
    }

    /**
     * Path.addRoundRect reads x/y radius pairs clockwise from top-left, so bottom-right fills
     * slots 4 and 5 and bottom-left fills 6 and 7. New radii take effect only at the next
     * updatePath.
     */
    public void setCorners(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        cornerRadii[0] = cornerRadii[1] = topLeft;
        cornerRadii[2] = cornerRadii[3] = topRight;
        cornerRadii[4] = cornerRadii[5] = bottomRight;
        cornerRadii[6] = cornerRadii[7] = bottomLeft;
    }

    /**
     * Takes effect at the next draw; a width of zero or less draws no border.
     */
    public void setStroke(int strokeWidth, int strokeColor) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public boolean isOutside(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        return !touchRegion.contains(x, y);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

}
