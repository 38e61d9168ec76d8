package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holder of the sign-in sheet: the sheet can be dragged down and springs back on release. The
 * listener hears each drag step and the end of the drag.
 */
public class SwipeBackLayout extends FrameLayout {
    private final int touchSlop;
    private SwipeBackListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** Puts the sheet back in place and forgets any drag in progress. */
    public void prepare() {
        dragging = false;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.max(0, ev.getY() - downY);
                if (content != null) {
                    content.setTranslationY(dy);
                }
                if (listener != null) {
                    listener.onSwipeBackScrolled(ev.getX() - downX, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.animate().translationY(0).setDuration(200).start();
                }
                dragging = false;
                if (listener != null) {
                    listener.onSwipeBackFinished();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface SwipeBackListener {
        void onSwipeBackFinished();

        void onSwipeBackScrolled(float x, float y);
    }
}
