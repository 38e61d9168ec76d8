/*
 * Relative layout that turns an upward drag starting on a chosen child view into drag callbacks.
 * onInterceptTouchEvent records where the gesture went down and whether it hit checkChildView. On
 * the first move that is both upward and more vertical than horizontal, it takes over the gesture
 * and calls onDragStart. From then on, onTouchEvent reports each move as a delta from that start
 * point. On release or cancel it reports onDragComplete if the finger ends over the child, or
 * onDragRelease otherwise.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sweeper.Logger;

public class DragRelativeLayout extends RelativeLayout {

    /**
     * Target of the hit tests, in screen coordinates; while it is null every hit test fails, so no
     * drag can start.
     */
    private View checkChildView;
    private boolean downOnChild;
    private boolean childViewUp;

    private boolean dragging;

    /**
     * Screen coordinates of the gesture's down point.
     */
    float downRawX = 0, downRawY = 0;
    /**
     * Screen point where the drag was taken over; move deltas and onDragRelease are both measured
     * from it.
     */
    float dragStartX = 0, dragStartY = 0;
    public DragListener dragListener;


    /**
     * 判断坐标是否在View上
     */
    private boolean isPointInView(View targetView, float x, float y) {
        if(targetView == null) {
            return false;
        }
        int[] l = new int[2];
        targetView.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // This event is the start of a new gesture so reset the current gesture info.
                Logger.error("onInterceptTouchEvent ACTION_DOWN");

                childViewUp = false;
                downOnChild = false;
                dragging = false;


                // Raw coordinates are used because the hit test compares against on-screen
                // positions, not coordinates local to this layout.
                downRawX = event.getRawX();
                downRawY = event.getRawY();


                // Only a gesture that starts inside checkChildView can become a drag.
                downOnChild = isPointInView(checkChildView, downRawX, downRawY);


                break;

            case MotionEvent.ACTION_MOVE:
                Logger.error("onInterceptTouchEvent ACTION_MOVE");
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Intercepts only when the move is more vertical than horizontal and upward. For
                // example, down at (300,800) then a move to (310,760) gives |dx| 10 < |dy| 40 with
                // y falling, so the layout intercepts. With no listener set, nothing is
                // intercepted.
                if(downOnChild) {
                    // direction changed to y-axis
                    if(Math.abs(downRawX-rawX) < Math.abs(downRawY-rawY)) {
                        // backward
                        if(downRawY > rawY) {
                            if(dragListener != null) {
                                dragging = true;
                                Logger.error("onInterceptTouchEvent ACTION_MOVE intercept");
                                dragStartX = rawX;
                                dragStartY = rawY;
                                dragListener.onDragStart(true, rawX, rawY);
                                // Returning true takes the rest of the gesture: children receive a
                                // cancel, and later events go to onTouchEvent.
                                return true;
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.error("onInterceptTouchEvent ACTION_CANCEL");
                childViewUp = false;
                downOnChild = false;
                dragging = false;

                break;
            default:
                return super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.error("onTouchEvent  ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.error("onTouchEvent  ACTION_MOVE");
                // Deltas are relative to the takeover point, not the down point; for example,
                // start y 760 and current y 700 give yDelta -60.
                if(dragging) {
                    if(dragListener != null) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        dragListener.onDragMove(rawX-dragStartX, rawY-dragStartY);
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Where the finger lifts decides the outcome: over checkChildView leads to
                // onDragComplete, anywhere else to onDragRelease with drop false and the takeover
                // point.
                childViewUp = isPointInView(checkChildView, event.getRawX(), event.getRawY());

                Logger.error("onTouchEvent  ACTION_CANCEL childViewUpStatus=" + childViewUp);

                if(dragging) {
                    if(dragListener != null) {
                        downOnChild = false;
                        dragging= false;
                        if(childViewUp) {
                            childViewUp = false;
                            dragListener.onDragComplete();
                        }
                        else {
                            childViewUp = false;
                            dragListener.onDragRelease(false, dragStartX, dragStartY);
                        }


                    }
                }


                break;
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public DragRelativeLayout(Context context) {
        super(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Should be set before a gesture begins, because the down handler hit-tests against it.
     */
    public void setCheckChildView(View checkChildView) {
        this.checkChildView = checkChildView;
    }

    /**
     * Also needed for dragging: without a listener, no gesture is intercepted.
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Callback order for each drag: onDragStart once, onDragMove for each later move, then
     * onDragComplete or onDragRelease. In this class onDragStart always receives true and
     * onDragRelease always receives false.
     */
    public interface DragListener {
        void onDragStart(boolean onChild, float rawX, float rawY);
        void onDragMove(float xDelta, float yDelta);
        void onDragRelease(boolean drop, float rawX, float rawY);
        void onDragComplete();
    }

}
