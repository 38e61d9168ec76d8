/*
 * FrameLayout whose drawing and touch handling are shaped by an RcLayoutHelper that every
 * constructor creates. Size changes rebuild the helper's path. The setters forward corner, circle
 * and stroke settings and then invalidate to force a redraw. dispatchTouchEvent drops the touches
 * that the helper reports as outside.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qihoo360.accounts.ui.tools.RcLayoutHelper;

/**
 * 圆角FrameLayout
 */
public class RcFrameLayout extends BaseTouchFrameLayout {

    private RcLayoutHelper layoutHelper;

    protected void dispatchDraw(Canvas canvas) {
        try {
            // On API levels above O_MR1, children draw directly. On older levels, they draw into
            // an offscreen layer the size of the canvas, and the helper then draws over it. Any
            // drawing exception is swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
                super.dispatchDraw(canvas);
            else {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                RectF rect = new RectF(0.0F, 0.0F, width, height);
                canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
                super.dispatchDraw(canvas);
                layoutHelper.draw(canvas);
            }
        } catch (Exception e) {
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for an outside touch means that neither this layout nor its children
        // handle it.
        return layoutHelper.isOutside(ev) ? false : super.dispatchTouchEvent(ev);
    }


    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Old and new sizes are both passed so that the helper can rebuild its path for the new
        // bounds.
        layoutHelper.updatePath(this, w, h, oldw, oldh);
    }

    public void setCircle(boolean circle) {
        layoutHelper.setCircle(circle);
        invalidate();
    }

    public void setCorner(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // 后两个值与helper的参数顺序相反，这里交换后传入
        layoutHelper.setCorners(topLeft, topRight, bottomLeft, bottomRight);
        invalidate();
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        layoutHelper.setStroke(strokeColor, strokeWidth);
        invalidate();
    }

    public RcFrameLayout(Context context) {
        super(context);
        initHelper(context, null);
    }

    public RcFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RcFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        layoutHelper = new RcLayoutHelper(context, attrs);
    }
}
