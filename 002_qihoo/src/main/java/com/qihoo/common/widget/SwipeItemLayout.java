package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is its content and whose other children are action buttons (such as
 * delete) that a leftward swipe reveals at the row's right edge. The list hands the swipes to the
 * rows through an {@link OnSwipeItemTouchListener}.
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = i == 0 ? getWidth() : child.getMeasuredWidth();
            child.layout(x, 0, x + w, getHeight());
            x += w;
        }
    }

    /** The width of the action buttons, which is how far the row can slide open. */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getWidth();
        }
        return width;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    /** Moves the row with the finger: a positive dx (a swipe to the right) closes it. */
    void dragBy(float dx) {
        scroller.forceFinished(true);
        int x = Math.max(0, Math.min(getMenuWidth(), Math.round(getScrollX() - dx)));
        scrollTo(x, 0);
    }

    /** After a swipe the row snaps open when more than half of the buttons show, else shut. */
    void settle() {
        if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Handed to a list (RecyclerView of either library) so that a horizontal swipe on a row slides
     * it, and a touch elsewhere closes the row left open.
     */
    public static class OnSwipeItemTouchListener implements androidx.recyclerview.widget.RecyclerView.OnItemTouchListener,
            android.support.v7.widget.RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout target;
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        boolean intercept(ViewGroup list, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    target = findItem(list, e.getX(), e.getY());
                    if (openItem != null && openItem != target) {
                        // The touch only closes the open row.
                        openItem.close();
                        openItem = null;
                        target = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (target != null && !dragging) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            dragging = true;
                            lastX = e.getX();
                            list.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return dragging;
                default:
                    return dragging;
            }
        }

        void touch(MotionEvent e) {
            if (target == null || !dragging) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    target.dragBy(e.getX() - lastX);
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    target.settle();
                    openItem = target.getScrollX() > target.getMenuWidth() / 2 ? target : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        private static SwipeItemLayout findItem(ViewGroup list, float x, float y) {
            for (int i = list.getChildCount() - 1; i >= 0; i--) {
                View child = list.getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                }
            }
            return null;
        }

        @Override
        public boolean onInterceptTouchEvent(androidx.recyclerview.widget.RecyclerView rv, MotionEvent e) {
            return intercept(rv, e);
        }

        @Override
        public void onTouchEvent(androidx.recyclerview.widget.RecyclerView rv, MotionEvent e) {
            touch(e);
        }

        @Override
        public boolean onInterceptTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            return intercept(rv, e);
        }

        @Override
        public void onTouchEvent(android.support.v7.widget.RecyclerView rv, MotionEvent e) {
            touch(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
