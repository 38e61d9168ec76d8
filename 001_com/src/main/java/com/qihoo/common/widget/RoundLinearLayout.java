/*
 * LinearLayout that rounds its corners with a fixed 25px radius in two ways. onDraw clips the
 * layout's own drawing with a path of quadratic corners. dispatchDraw turns on clipping to the
 * outline and installs a round-rectangle outline provider, so the rendered view, children
 * included, is cut to that shape. Both read the size cached in onLayout.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    float viewWidth;
    float viewHeight;
    /**
     * Corner radius in pixels for the clip path and the outline; initAttrs reads no attributes, so
     * it cannot be set from XML.
     */
    float cornerRadius = 25;
    private Path clipPath = new Path();


    public RoundLinearLayout(Context context) {
        this(context, null);
        initAttrs(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        setClipToOutline(true);
        // A new provider is set on every draw; getOutline reads the fields when the outline is
        // computed, so it uses the size from the latest layout.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, (int) viewWidth, (int) viewHeight, cornerRadius);
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //判断宽度或高度是否不足
        if (viewWidth >= cornerRadius && viewHeight > cornerRadius) {
            // Built only when the width is at least the radius and the height exceeds it,
            // otherwise this drawing is not clipped; the path object is reused, so it is reset
            // before each rebuild.
            clipPath.reset();
            clipPath.moveTo(cornerRadius, 0);
            clipPath.lineTo(viewWidth - cornerRadius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            clipPath.lineTo(viewWidth, viewHeight - cornerRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            clipPath.lineTo(cornerRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            clipPath.lineTo(0, cornerRadius);
            clipPath.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttrs(context, attrs);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

}
