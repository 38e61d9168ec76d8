/*
 * FrameLayout whose children can be cut off from touches. After setEnableTouch(false),
 * onInterceptTouchEvent claims every event for the layout itself; while touch is enabled, which is
 * the default, the normal intercept behaviour applies.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BaseTouchFrameLayout extends FrameLayout {
    private boolean touchEnabled = true;

    public BaseTouchFrameLayout(Context context) {
        super(context);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning true keeps every touch from reaching any child.
        return true;
    }
}
