/*
 * A SwipeRefreshLayout that stops intercepting a gesture once its sideways travel from the down
 * point exceeds the touch slop plus 60 px. Horizontal drags then go to child views, while vertical
 * pulls still trigger refresh.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mPrevX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN: the start x is stored here and is not updated on later
            // moves.
            case 0:
                mPrevX = event.getX();
                break;
            case 2:
                // Let mostly horizontal moves pass through to children
                if (Math.abs(event.getX() - mPrevX) > mTouchSlop + 60) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

}
