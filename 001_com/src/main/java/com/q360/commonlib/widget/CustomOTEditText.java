/*
 * An EditText that draws a faint line at its bottom edge and reports taps on its compound
 * drawables to a listener. setCompoundDrawables records each drawable so that onTouchEvent can
 * test an ACTION_DOWN position against them, in the order bottom, top, left, right, and the first
 * match ends the check. Bottom and top matches still pass the event to the superclass. A right
 * match, and a left match when a listener is set, rewrite the event to ACTION_CANCEL and return
 * false, so the superclass never handles that press.
 */
package com.q360.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomOTEditText extends AppCompatEditText {

    /**
     * Optional; every hit checks it for null before calling it, so taps on drawables with no
     * listener set are simply ignored.
     */
    private DrawableClickListener listener;
    private Drawable rightDrawable;

    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    /**
     * View-local pixel position of the latest ACTION_DOWN, stored so that isTouchOn can read it.
     */
    int touchX;
    int touchY;


    public CustomOTEditText(Context context) {
        super(context);
        initPaint(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private Paint linePaint ;

    /**
     * Called by every constructor, so linePaint exists before the first onDraw.
     */
    private void initPaint(Context context){
        linePaint = new Paint();
        // ARGB colour with alpha 0x4c (76 of 255, about 30% opacity) over a light grey.
        linePaint.setColor(0x4cc8c8c8);
        //去锯齿
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void finalize() throws Throwable {
        rightDrawable = null;
        topDrawable = null;
        bottomDrawable = null;
        leftDrawable = null;
        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs from two pixels above the bottom at the left edge down to the bottom edge
        // at the right, and is drawn after the superclass so it lies over the text background.
        canvas.drawLine(0,getHeight()-2,getWidth(),getHeight(),linePaint);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.listener = listener;
    }

    public interface DrawableClickListener {
        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onDrawableClick(DrawablePosition target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is examined; every other action goes straight to the superclass at the
        // end.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:


                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // Bottom and top use isTouchOn, which offsets the touch to where TextView centres
                // those drawables; left and right use their own tests below.
                if (bottomDrawable != null && isTouchOn(bottomDrawable, true)) {
                    if (listener != null) {
                        listener.onDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
                    }
                    return super.onTouchEvent(event);
                }

                if (topDrawable != null && isTouchOn(topDrawable, false)) {
                    if (listener != null) {
                        listener.onDrawableClick(DrawableClickListener.DrawablePosition.TOP);
                    }
                    return super.onTouchEvent(event);

                }

                if (leftDrawable != null) {
                    Rect bounds = leftDrawable.getBounds();

                    // 50 dp in pixels, rounded; for example density 2.0 gives 100.5, truncated to
                    // 100.
                    int fuzz = (int) (50 * getResources().getDisplayMetrics().density + 0.5);

                    int x = this.touchX;
                    int y = this.touchY;
                    if (!bounds.contains(x, y)) {
                        // widen the hit area towards the top left, only where the shifted point stays positive
                        int shiftedX = this.touchX - fuzz;
                        int shiftedY = this.touchY - fuzz;
                        if (shiftedX > 0) {
                            x = shiftedX;
                        }
                        if (shiftedY > 0) {
                            y = shiftedY;
                        }
                        // Both coordinates become the smaller shifted value. For example, a touch
                        // at (120, 300) with fuzz 100 shifts to (20, 200) and is tested as (20,
                        // 20); a touch at (80, 300) keeps x at 80 because 80 - 100 is not
                        // positive, and is tested as (80, 80).
                        if (x < y) {
                            y = x;
                        }
                    }

                    // The bounds are compared with raw view-local coordinates, with no padding
                    // offset, unlike the top and bottom checks.
                    if (bounds.contains(x, y)) {
                        if (listener != null) {

                            listener.onDrawableClick(DrawableClickListener.DrawablePosition.LEFT);
                            // Returning false on ACTION_DOWN means the view gets no further events
                            // of this gesture; with no listener set, a left hit falls through to
                            // the right check instead.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return false;


                        }
                    }

                }

                if (rightDrawable != null) {

                    // Compares the view-local x with the view's width, treating a square as wide
                    // as the view is tall at the right end as the hit area.
                    if (rightDrawable != null && event.getX() >= (this.getWidth() - this.getHeight())) {
                        if (listener != null) {
                            listener.onDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                        }
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                    return super.onTouchEvent(event);
                }


        }

        return super.onTouchEvent(event);
    }


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null arguments clear the stored drawable, matching what the superclass shows.
        leftDrawable = left;
        rightDrawable = right;
        topDrawable = top;
        bottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Maps the touch into the drawable's own bounds. dx centres the drawable between the compound
     * paddings, and dy puts it against the bottom padding or the top padding. For example, width
     * 400, compound paddings 20 and 20 and drawable width 40 give dx = 20 + (400 - 40 - 40) / 2 =
     * 180, so a touch at x 190 tests as x 10.
     */
    private boolean isTouchOn(Drawable drawable, boolean atBottom) {
        Rect bounds = drawable.getBounds();
        int dx = getCompoundPaddingLeft()
                + (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - bounds.width()) / 2;
        int dy = atBottom ? getHeight() - getPaddingBottom() - bounds.height() : getPaddingTop();
        return bounds.contains(touchX - dx, touchY - dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


}
