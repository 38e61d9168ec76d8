// Stand-in for the contrarywind wheel view (com.contrarywind.view.WheelView), which no registry serves here.
// A small working picker: it draws the adapter's items around a centre line, scrolls by drag and fling
// and snaps to an item, driving the app's own wheel.FlingTask, wheel.ScrollTask and wheel.WheelHandler.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.listener.OnItemSelectedListener;

import java.util.Timer;
import java.util.TimerTask;

import ui.model.ItemSource;
import wheel.FlingTask;
import wheel.ScrollTask;
import wheel.WheelHandler;

public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    private final Handler handler = new WheelHandler(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private Timer timer;
    private TimerTask task;
    private ItemSource<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int itemsVisible = 7;
    private int initPosition;
    private volatile int totalScrollY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrollBy(velocityY);
                return true;
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisible(int visibleCount) {
        // An odd count keeps one item on the centre line.
        this.itemsVisible = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
        requestLayout();
    }

    public void setAdapter(ItemSource<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public ItemSource<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        cancelFuture();
        this.initPosition = currentItem;
        this.totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int position = initPosition + Math.round(totalScrollY / getItemHeight());
        if (cyclic) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    public final boolean isLoop() {
        return cyclic;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getItemHeight() {
        int height = getHeight();
        if (height > 0) {
            return (float) height / itemsVisible;
        }
        return centerPaint.getTextSize() * 2;
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** Snaps the wheel onto the nearest item, then reports the selection. */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        int itemHeight = Math.max(1, (int) getItemHeight());
        int offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        int distance = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        if (distance == 0) {
            onItemSelected();
            return;
        }
        schedule(new ScrollTask(this, distance));
    }

    public final void scrollBy(float velocityY) {
        cancelFuture();
        schedule(new FlingTask(this, velocityY));
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    private void schedule(TimerTask next) {
        if (timer == null) {
            timer = new Timer("WheelView", true);
        }
        task = next;
        timer.scheduleAtFixedRate(next, 0, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (centerPaint.getTextSize() * 2 * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float shift = totalScrollY % itemHeight;
        int center = initPosition + (int) (totalScrollY / itemHeight);
        int half = itemsVisible / 2;
        for (int i = -half - 1; i <= half + 1; i++) {
            int position = center + i;
            if (cyclic) {
                position = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - shift;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : textPaint;
            canvas.drawText(String.valueOf(adapter.getItem(position)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += (int) dy;
                if (!cyclic) {
                    float itemHeight = getItemHeight();
                    int top = (int) (-initPosition * itemHeight);
                    int bottom = (int) ((getItemsCount() - 1 - initPosition) * itemHeight);
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                smoothScroll(ACTION.DAGGLE);
                break;
        }
        return true;
    }
}
