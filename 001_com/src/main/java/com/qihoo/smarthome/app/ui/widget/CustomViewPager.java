/*
 * A ViewPager whose paging by touch can be switched off at runtime with setScrollable. While it is
 * off, the pager neither intercepts nor handles touches, so they reach its children. It also
 * absorbs IllegalArgumentException thrown by the base touch handling.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change applies from the next event on; it starts true, which
     * gives normal ViewPager behavior.
     */
    private boolean isScrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isScrollable) {
            return false;
        }

        try {
            return super.onTouchEvent(ev);
        }
        //fix illegalArgumentException
        catch (IllegalArgumentException e) {
            // Reports the event as consumed, so the rest of the gesture keeps arriving here
            // instead of the exception propagating.
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean getScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.isScrollable = scrollable;
    }
}
