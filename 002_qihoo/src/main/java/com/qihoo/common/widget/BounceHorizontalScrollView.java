/*
 * Lets the single child of a horizontal scroll view be dragged past either scroll edge by half the
 * finger movement, then puts it back when the finger lifts. Touch events pass through
 * handleTouchEvent before the normal scrolling. The first move at an edge records the child's
 * laid-out bounds. bounceBack restores those bounds and clears the record, so hasOffset is true
 * only while the child is displaced.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView with bounce back feature
 */
public class BounceHorizontalScrollView extends HorizontalScrollView
{
    private View content;

    private Rect originalBounds = new Rect();

    private float lastTouchX;

    private boolean hasMoved = false;

    public BounceHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate()
    {
        if (getChildCount() > 0)
        {
            // Only the first child is tracked; with no child, content stays null and touches go
            // straight to the parent scrolling.
            content = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (content != null)
        {
            handleTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void handleTouchEvent(MotionEvent ev)
    {
        int diff;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left: with a last X of 100 and a current X of 80,
                // diff is 20 and the child shifts left by 10.
                diff = (int) (lastTouchX - ev.getX());
                // Until a move has been recorded, the shift is forced to zero so an unset
                // lastTouchX causes no jump.
                if (!hasMoved)
                    diff = 0;
                lastTouchX = ev.getX();

                if (isAtEdge())
                {
                    // Bounds are taken only once per displacement, so bounceBack returns to the
                    // position before the first shift.
                    if (originalBounds.isEmpty())
                    {
                        originalBounds.set(content.getLeft(),
                                content.getTop(), content.getRight(),
                                content.getBottom());
                    }
                    // Shifting by half of diff makes the child trail the finger as a drag
                    // resistance.
                    content.layout(content.getLeft() - diff / 2, content.getTop(),
                            content.getRight() - diff / 2, content.getBottom());
                }
                hasMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (hasOffset())
                {
                    bounceBack();
                    hasMoved = false;
                }
                break;
        }
    }

    public void bounceBack()
    {
        // The layout below snaps back at once; this 200 ms translation, which starts at the
        // displaced left, makes the return look animated.
        TranslateAnimation anim = new TranslateAnimation(content.getLeft(),
                originalBounds.left, 0, 0);
        anim.setDuration(200);
        content.startAnimation(anim);

        content.layout(originalBounds.left, originalBounds.top,
                originalBounds.right, originalBounds.bottom);

        // An empty rect means no displacement, so hasOffset turns false and the next edge drag
        // records fresh bounds.
        originalBounds.setEmpty();
    }

    public boolean hasOffset()
    {
        return ! originalBounds.isEmpty();
    }

    public boolean isAtEdge()
    {
        int diff = content.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        // The left edge is a scrollX of 0, and the right edge is the child width minus the view
        // width; for example, an 800 px child in a 300 px view gives 500.
        return scrollX == 0 || scrollX == diff;
    }

}
