/*
 * Shows a map on a TextureView. A MapManager supplied through setMapManager holds the map state, a
 * DrawThread started when the texture becomes available renders it, and touches become scale and
 * pan calls on that manager. The manager must be set before the first onSurfaceTextureAvailable,
 * which sizes and centers it once and then calls onMapViewReady. Each touch reaches the manager's
 * dispatchTouch first, and only events it declines go to the pinch and gesture detectors. Two
 * flags can disable scaling and panning. Fling, double-tap zoom and spring-back run as
 * self-reposting Runnables, cancelled when a gesture starts or the texture is destroyed.
 */
package com.qihoo.smarthome.sweeper.map;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import com.qihoo.common.util.Logger;

public class MapTextureView extends TextureView implements TextureView.SurfaceTextureListener, View.OnTouchListener {

    private MapManager mapManager;
    private DrawThread drawThread;
    private TextureGestureListener gestureListener;

    // 手势监听器
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    private MapListener mapListener;

    private boolean scaleEnabled = true;
    private boolean translateEnabled = true;
    /**
     * Set on the first onSurfaceTextureAvailable and never cleared here. Later texture
     * re-creations restart the draw thread but skip the one-time setup.
     */
    private boolean surfaceReady = false;

    public MapTextureView(Context context) {
        super(context);
        initView(context);
    }

    public MapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // A non-opaque texture lets whatever lies behind the view show through where the map draws
        // nothing.
        setOpaque(false);
        setSurfaceTextureListener(this);

        // 创建手势监听器
        gestureListener = new TextureGestureListener(context);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, gestureListener);
        // 监听窗口的触摸事件
        setOnTouchListener(this);
    }

    public void setOnMapListener(MapListener listener) {
        this.mapListener = listener;
    }

    public void setAllowScaleMap(boolean enabled) {
        scaleEnabled = enabled;
    }
    public void setAllowTranslateMap(boolean enabled) {
        translateEnabled = enabled;
    }

    public void resetTransform() {
        applyTransform(0, 0, 0, 0);
    }
    /**
     * The four values are passed to fitCenter with the current view size; nothing happens before
     * a MapManager is set.
     */
    public void applyTransform(float left, float top, float right, float bottom) {
        if(mapManager != null) {
            mapManager.fitCenter(getWidth(), getHeight(), left, top, right, bottom);
        }
    }

    public void setViewport(RectF viewport) {
        if(mapManager != null) {
            // Passes the current view size and the viewport to the manager; ignored until a
            // manager is set.
            mapManager.adjustMapSize(getWidth(), getHeight(), viewport);
        }
    }

    // =============================================================================
    // implements TextureView.SurfaceTextureListener
    // =============================================================================
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.error("onSurfaceTextureAvailable(surface=" + surface + ", width=" + width + ", height=" + height + ")");

        // 启动绘制线程
        drawThread = new DrawThread("thread_draw", this, mapManager);
        // Each availability starts a new thread with the manager held at that moment. A manager
        // set later reaches the thread through setMapManager.
        drawThread.start();

        // 设置尺寸
        if(!surfaceReady) {
            // The setup below dereferences mapManager directly, so it must be set by now. The
            // order is view size, content rect, minimum scale, then centering on the mapped rect
            // read after those updates. The listener hears only about this first setup.
            surfaceReady = true;
            mapManager.setViewSize(width, height);
            mapManager.updateContentRect();
            mapManager.computeMinScale();
            RectF rect = mapManager.getMappedRect();
            mapManager.centerAt(rect.centerX(), rect.centerY());
            if(mapListener != null) {
                mapListener.onMapViewReady();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.error("onSurfaceTextureSizeChanged(surface=" + surface + ", width=" + width + ", height=" + height
                + ")");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.error("onSurfaceTextureDestroyed(surface=" + surface + ")");

        // 停止手势
        gestureListener.onGestureStart();

        // 销毁绘制线程
        if(drawThread != null) {
            // Animations were cancelled just above through onGestureStart, so nothing keeps moving
            // the map once the thread is gone.
            drawThread.quit();
            drawThread = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    // =============================================================================
    // Methods
    // =============================================================================
    public void setMapManager(MapManager mapManager) {
        this.mapManager = mapManager;
        // A running thread switches to the new manager. Otherwise the manager is handed over when
        // the next thread starts.
        if(drawThread != null) {
            drawThread.setMapManager(mapManager);
        }
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    @Override
    public void postInvalidate() {
        // Redirects invalidation to a full redraw on the draw thread; dropped while there is none.
        if(drawThread != null) {
            drawThread.requestFullDraw();
        }
    }
    public void setDirtyRect(Rect dirtyRect) {
        if(drawThread != null) {
            drawThread.requestDraw(dirtyRect);
        }
    }

    // =============================================================================
    // implements OnTouchListener
    // =============================================================================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!isEnabled()) {
            return false;
        }

        if(mapManager == null) {
            return false;
        }

        // The manager sees the event first. When it consumes the event, the detectors and the
        // up-handling below are skipped, so a consumed ACTION_UP does not trigger spring-back.
        if(mapManager.dispatchTouch(v, event)) {
            return true;
        }

        // 获取触摸点数量
        gestureListener.setZoomMode(event.getPointerCount());

        // zoomMode was just set from the pointer count for getScaleFocus to read. The pinch
        // detector gets every event, the gesture detector only while no pinch runs, and the event
        // counts as handled if either detector took it.
        boolean ret = scaleDetector.onTouchEvent(event);
        if(!scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event)) {
            ret = true;
        }
        // Masking strips the pointer-index bits. Only the last finger lifting or a cancel ends the
        // gesture here; ACTION_POINTER_UP does not.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureListener.onTouchEvent(event);
                break;
        }

        return ret;
    }

    /**
     * 获取地图填充视图的边界（单位：屏幕像素），负值表示地图边界内缩，正值表示地图向外扩张。
     */
    RectF getMapBounds() {
        // Float halves keep odd sizes exact. Example: a 1081x800 view turns a mapped rect
        // (0,0)-(600,500) into (-540.5,-400)-(1140.5,900).
        RectF bounds = mapManager.getMappedRect();
        bounds.inset(-getWidth() / 2.0f, -getHeight() / 2.0f);
        return bounds;
    }

    // =============================================================================
    // 手势监听器
    // =============================================================================
    class TextureGestureListener extends MapGestureHandler {

        public TextureGestureListener(Context context) {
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
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public void onGestureStart() {
            // Called when a gesture begins and when the texture is destroyed. It stops fling,
            // double-tap zoom and spring-back, so none keeps moving the map.
            cancelFling();
            cancelZoom();
            cancelPan();
        }

        @Override
        public PointF getScaleFocus(ScaleGestureDetector detector) {
            float focusX, focusY;
            // 单点触摸或地图小于视图时，以视图中心作为缩放焦点
            if(zoomMode == 1 || (getMapBounds().width() < getWidth()) || (getMapBounds().height() < getHeight())) {
                focusX = getWidth() / 2.0f;
                focusY = getHeight() / 2.0f;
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
            // With scaling disabled, pinch and double-tap steps change nothing. The double-tap
            // runnable still runs its ten posts and its final bounds check.
            if(!scaleEnabled) {
                return;
            }
            if(drawThread != null && mapManager.scaleAt(scale, focusX, focusY)) {
                drawThread.requestFullDraw();
            }
        }

        @Override
        public void onScrollBy(float dx, float dy) {
            // This gate also covers fling frames and spring-back steps, since both move the map
            // through onScrollBy.
            if(!translateEnabled) {
                return;
            }
            // A redraw follows only when scrollBy reports a change. Without a thread the map is
            // not moved at all.
            if(drawThread != null && mapManager.scrollBy(dx, dy)) {
                drawThread.requestFullDraw();
            }
        }

        @Override
        public void onFlingStart(float x, float y, float velocityX, float velocityY) {
            if(!translateEnabled) {
                return;
            }
            flingRunnable = new TextureFlingRunnable(x, y, velocityX, velocityY);
            postOnAnimationDelayed(flingRunnable, 30);
        }

        @Override
        public void onDoubleTapZoom(float scale) {
            // Zooms about the view center using integer halves. Ten applications of scale mean 1.1
            // gives about 2.59 overall.
            zoomRunnable = new TextureZoomRunnable(scale, MapTextureView.this.getWidth() / 2, MapTextureView.this.getHeight() / 2);
            postOnAnimationDelayed(zoomRunnable, 10);
        }

        @Override
        public void onGestureEnd() {
            // Spring-back starts 25 ms later, using the offsets that boundsHelper reports when the
            // runnable is built.
            panRunnable = new TexturePanRunnable();
            postOnAnimationDelayed(panRunnable, 25);
        }

        // *****************************************************************************************
        // Fling操作
        // *****************************************************************************************
        TextureFlingRunnable flingRunnable;

        /**
         * Drives a fling with the handler's scroller, whose integer limits leave it unclamped.
         * Each frame takes the position change since the last frame and scrolls by it. The loop
         * ends when the scroller finishes, or hands over to spring-back once the map is out of
         * bounds.
         */
        class TextureFlingRunnable implements Runnable {
            private int lastX = 0;
            private int lastY = 0;

            public TextureFlingRunnable(float startX, float startY, float velocityX, float velocityY) {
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
        TextureZoomRunnable zoomRunnable;

        class TextureZoomRunnable implements Runnable {
            int step = 0;
            float scale;
            float focusX;
            float focusY;

            public TextureZoomRunnable(float scale, float focusX, float focusY) {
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
        class TexturePanRunnable implements Runnable {
            private int step = 1;
            private float stepX = 0;
            private float stepY = 0;

            public TexturePanRunnable() {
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
        TexturePanRunnable panRunnable;

        public void cancelPan() {
            if(panRunnable != null) {
                removeCallbacks(panRunnable);
                panRunnable = null;
            }
        }
    }
}
