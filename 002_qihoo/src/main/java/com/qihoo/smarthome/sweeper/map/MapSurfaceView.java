/*
 * Shows a map on a SurfaceView. initView creates a MapManager that holds the map state,
 * surfaceCreated starts a DrawThread that renders it, and gestures become scale and pan calls on
 * that manager followed by a full redraw. surfaceChanged sizes and fits the map, and
 * surfaceDestroyed cancels animations and stops the thread. Each touch goes to the pinch detector
 * and, unless a pinch is running, to the gesture detector. When the last finger lifts, a map left
 * out of bounds springs back. Fling, double-tap zoom and spring-back are Runnables that repost
 * themselves on the animation timeline until done.
 */
package com.qihoo.smarthome.sweeper.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.qihoo.common.util.Logger;

public class MapSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private MapManager mapManager;
    /**
     * Exists only between surfaceCreated and surfaceDestroyed. Gesture callbacks and
     * postInvalidate check it for null, so nothing is drawn or moved without a surface.
     */
    private DrawThread drawThread;
    private SurfaceGestureListener gestureListener;

    // 手势监听器
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    boolean touching = false;

    private MapListener mapListener;

    public void setOnMapListener(MapListener listener) {
        this.mapListener = listener;
    }

    private void initView(Context context) {
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // onDraw is skipped because all rendering happens on the surface from the draw thread.
        setWillNotDraw(true);

        // 注册SurfaceHolder回调
        getHolder().addCallback(this);
        // 设置成不透明的
        getHolder().setFormat(PixelFormat.OPAQUE);

        // 创建MapManager
        mapManager = new MapManager();
        // 创建手势监听器
        gestureListener = new SurfaceGestureListener(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, gestureListener);
        // 监听窗口的触摸事件
        setOnTouchListener(this);
    }

    public MapSurfaceView(Context context) {
        super(context);
        Logger.error("DrawSurfaceView(context=" + context + ")");
        initView(context);
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.error("DrawSurfaceView(context=" + context + ", attrs=" + attrs + ")");
        initView(context);
    }


    // =============================================================================
    // implements SurfaceHolder.Callback
    // =============================================================================
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.error("surfaceCreated(holder=" + holder + ")");
        // 启动绘制线程
        drawThread = new DrawThread("thread_draw", holder, mapManager);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.error("surfaceChanged(holder=" + holder + ", format=" + format + ", width=" + width + ", height=" + height + ")");

        // 设置尺寸
        mapManager.setViewSize(width, height);

        // 居中，适应屏幕
        RectF rect = mapManager.getMappedRect();
        // The mapped rect is read again after centering, so the scale below pivots on the map's
        // new center.
        mapManager.centerAt(rect.centerX(), rect.centerY());
        rect = mapManager.getMappedRect();

        // Takes the smaller ratio so the whole map fits. Example: a 1080x1920 view and a 540x480
        // mapped rect give min(2, 4) = 2, so the map fills the width.
        float scale = Math.min(width / rect.width(), height / rect.height());
        mapManager.scaleAt(scale, rect.centerX(), rect.centerY());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.error("surfaceDestroyed(holder=" + holder + ")");

        // 停止手势
        gestureListener.onGestureStart();

        // 销毁绘制线程
        drawThread.quit();
        // Cleared so gesture callbacks and postInvalidate stop drawing until the next
        // surfaceCreated. The animations were cancelled just before, through onGestureStart.
        drawThread = null;
    }


    // =============================================================================
    // Methods
    // =============================================================================
    public MapManager getMapManager() {
        return mapManager;
    }

    @Override
    public void postInvalidate() {
        // Redirects invalidation to a full redraw on the draw thread; without a surface the
        // request is dropped.
        if(drawThread != null) {
            drawThread.requestFullDraw();
        }
    }

    // =============================================================================
    // implements OnTouchListener
    // =============================================================================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取触摸点数量
        gestureListener.setZoomMode(event.getPointerCount());

        MapListener listener = mapListener;
        // zoomMode was just set from the pointer count for getScaleFocus to read. The pinch
        // detector sees every event, but the gesture detector only sees events while no pinch
        // runs, so a pinch does not also scroll or fling. The event counts as consumed if either
        // detector took it.
        boolean ret = scaleDetector.onTouchEvent(event);
        if(!scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event)) {
            ret = true;
        }
        // Masking strips the pointer-index bits. Only the last finger lifting or a cancel ends the
        // gesture here; ACTION_POINTER_UP does not.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                gestureListener.onTouchEvent(event);
                break;
        }
        return ret;
    }

    /**
     * 获取地图填充视图的边界（单位：屏幕像素），负值表示地图边界内缩，正值表示地图向外扩张。
     */
    RectF getMapBounds() {
        // A negative inset grows the rect by half the view on each side. Example: a 1000x800 view
        // turns a mapped rect (0,0)-(600,500) into (-500,-400)-(1100,900). The halves use integer
        // division, so an odd width of 1081 adds 540.
        RectF bounds = mapManager.getMappedRect();
        bounds.inset(-getWidth() / 2, -getHeight() / 2);
        return bounds;
    }

    // =============================================================================
    // 手势监听器
    // =============================================================================
    class SurfaceGestureListener extends MapGestureHandler {

        public SurfaceGestureListener(Context context) {
            super(context);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if(!scaled && !scrolled) {
                MapListener listener = mapListener;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Runs when the last finger lifts or the touch is cancelled. If the gesture moved or
            // zoomed the map and it now lies out of bounds, spring-back starts. The flags are
            // cleared either way, so the next gesture starts fresh.
            if(scaled || scrolled) {
                // 手势结束后地图越界则回弹
                if(boundsHelper.isOutOfBounds(getMapBounds(), 0, getWidth(), 0, getHeight())) {
                    onGestureEnd();
                }
                scaled = scrolled = false;
            }
            return true;
        }

        @Override
        public void onGestureStart() {
            // Called when a gesture begins and when the surface is destroyed. It stops fling,
            // double-tap zoom and spring-back, so none keeps moving the map.
            cancelFling();
            cancelZoom();
            cancelPan();
        }

        @Override
        public PointF getScaleFocus(ScaleGestureDetector detector) {
            float focusX, focusY;
            // 单点触摸或地图小于视图时，以视图中心作为缩放焦点
            if(zoomMode == 1 || getMapBounds().width() < getWidth() || getMapBounds().height() < getHeight()) {
                focusX = getWidth() / 2;
                focusY = getHeight() / 2;
            }
            // 如果是双点触摸，则以两个触摸点的中点作为缩放焦点
            else {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
            }
            return new PointF(focusX, focusY);
        }

        @Override
        public void onScaleAt(float scale, float focusX, float focusY) {
            // Because of the short-circuit, the manager is not scaled at all while no draw thread
            // exists. Otherwise a redraw is requested only when scaleAt reports a change.
            if(drawThread != null && mapManager.scaleAt(scale, focusX, focusY)) {
                drawThread.requestFullDraw();
            }
        }

        @Override
        public void onScrollBy(float dx, float dy) {
            // Same rule as scaling: with no thread there is no translation, and a redraw follows
            // only when postTranslate on the manager's matrix returns true.
            if(drawThread != null && mapManager.getMatrix().postTranslate(dx, dy)) {
                drawThread.requestFullDraw();
            }
        }

        @Override
        public void onFlingStart(float x, float y, float velocityX, float velocityY) {
            flingRunnable = new SurfaceFlingRunnable(x, y, velocityX, velocityY);
            postOnAnimationDelayed(flingRunnable, 30);
        }

        @Override
        public void onDoubleTapZoom(float scale) {
            // Zooms about the view center, not the tap point. The runnable applies scale ten
            // times, so 1.1 gives about 2.59 in total.
            zoomRunnable = new SurfaceZoomRunnable(scale, MapSurfaceView.this.getWidth() / 2, MapSurfaceView.this.getHeight() / 2);
            postOnAnimationDelayed(zoomRunnable, 10);
        }

        @Override
        public void onGestureEnd() {
            // Any running spring-back is removed first, so two pans never add their steps
            // together.
            cancelPan();
            panRunnable = new SurfacePanRunnable();
            postOnAnimationDelayed(panRunnable, 25);
        }

        // *****************************************************************************************
        // Fling操作
        // *****************************************************************************************
        SurfaceFlingRunnable flingRunnable;

        /**
         * Drives a fling with the handler's scroller. Each frame takes the scroller's position
         * change since the last frame and scrolls by it. The loop ends when the scroller finishes,
         * or hands over to spring-back once the map is out of bounds.
         */
        class SurfaceFlingRunnable implements Runnable {
            private int lastX = 0;
            private int lastY = 0;

            public SurfaceFlingRunnable(float startX, float startY, float velocityX, float velocityY) {
                lastX = (int) startX;
                lastY = (int) startY;
                scroller.fling(lastX, lastY, (int)velocityX, (int)velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }

            @Override
            public void run() {
                if(scroller.computeScrollOffset()) {
                    // 计算偏移量
                    int dx = scroller.getCurrX() - lastX;
                    int dy = scroller.getCurrY() - lastY;

                    lastX = scroller.getCurrX();
                    lastY = scroller.getCurrY();
                    // The check uses the position before this frame's delta is applied, and that
                    // delta is dropped when spring-back takes over. Example: after X moves from
                    // 100 to 130, an in-bounds frame scrolls 30 and the next frame measures from
                    // 130.
                    if(boundsHelper.isOutOfBounds(getMapBounds(), 0, getWidth(), 0, getHeight())) {
                        onGestureEnd();
                    } else {
                        onScrollBy(dx, dy);
                        postOnAnimationDelayed(this, 30);
                    }
                }
            }
        }

        public void cancelFling() {
            if(flingRunnable != null) {
                removeCallbacks(flingRunnable);
                flingRunnable = null;
            }
        }

        // *****************************************************************************************
        // Zoom操作
        // *****************************************************************************************
        SurfaceZoomRunnable zoomRunnable;

        class SurfaceZoomRunnable implements Runnable {
            int step = 0;
            float scale;
            float focusX;
            float focusY;

            public SurfaceZoomRunnable(float scale, float focusX, float focusY) {
                this.scale = scale;
                this.focusX = focusX;
                this.focusY = focusY;
            }

            @Override
            public void run() {
                // Post-increment lets the values 0 to 9 through, giving ten scale steps 25 ms
                // apart. The eleventh run starts spring-back if the zoom left the map out of
                // bounds.
                if(step++ < 10) {
                    onScaleAt(scale, focusX, focusY);
                    postOnAnimationDelayed(this, 25);
                } else {
                    if(boundsHelper.isOutOfBounds(getMapBounds(), 0, getWidth(), 0, getHeight())) {
                        onGestureEnd();
                    }
                }
            }
        }

        public void cancelZoom() {
            if(zoomRunnable != null) {
                removeCallbacks(zoomRunnable);
                zoomRunnable = null;
            }
        }

        // *****************************************************************************************
        // Pan操作
        // *****************************************************************************************
        class SurfacePanRunnable implements Runnable {
            private int step = 1;
            private float stepX = 0;
            private float stepY = 0;

            public SurfacePanRunnable() {
                // Splits the offset that boundsHelper reports at construction into ten equal
                // steps. An offset of -200 px moves -20 px per step.
                stepX = boundsHelper.getOffsetX() / 10.0f;
                stepY = boundsHelper.getOffsetY() / 10.0f;
            }

            @Override
            public void run() {
                // Steps 1 through 10 each scroll once, 25 ms apart. The run after the tenth clears
                // panRunnable, so cancelPan then has nothing to remove.
                if(step <= 10) {
                    onScrollBy(stepX, stepY);
                    postOnAnimationDelayed(this, 25);
                    step++;
                } else {
                    panRunnable = null;
                }
            }
        }
        SurfacePanRunnable panRunnable;

        public void cancelPan() {
            if(panRunnable != null) {
                removeCallbacks(panRunnable);
                panRunnable = null;
            }
        }
    }
}
