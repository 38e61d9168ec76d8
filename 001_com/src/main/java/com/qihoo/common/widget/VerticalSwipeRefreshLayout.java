/*
 * Pull-to-refresh container that stops claiming a gesture once it drifts far enough sideways, so
 * horizontal drags reach its children. ACTION_DOWN records the start x, and each ACTION_MOVE
 * compares against it.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float downX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Threshold is touch slop plus 60 raw pixels; with a slop of 24 px, a move 85 px
                // sideways returns false.
                if (Math.abs(ev.getX() - downX) > touchSlop + 60) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
