package com.qihoo.smarthome.sweeper.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * Draws the map's layers off the main thread, into a SurfaceView's holder or a TextureView.
 * Requests that arrive while a draw is pending are folded into it.
 */
public class DrawThread extends HandlerThread {
    private static final int MSG_DRAW = 1;
    /** Behind the map on an opaque surface. */
    private static final int BACKGROUND = Color.parseColor("#F5F5F8");

    private final SurfaceHolder holder;
    private final TextureView textureView;
    private volatile MapManager mapManager;
    private Handler handler;
    private final Rect pendingDirty = new Rect();
    private boolean fullDrawPending;

    public DrawThread(String name, SurfaceHolder holder, MapManager mapManager) {
        super(name);
        this.holder = holder;
        this.textureView = null;
        this.mapManager = mapManager;
    }

    public DrawThread(String name, TextureView textureView, MapManager mapManager) {
        super(name);
        this.holder = null;
        this.textureView = textureView;
        this.mapManager = mapManager;
    }

    public void setMapManager(MapManager mapManager) {
        this.mapManager = mapManager;
        requestFullDraw();
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new Handler(getLooper(), msg -> {
                drawPending();
                return true;
            });
        }
        requestFullDraw();
    }

    public void requestFullDraw() {
        synchronized (this) {
            fullDrawPending = true;
            post();
        }
    }

    /** Redraws only the given rectangle of the view; null means the whole view. */
    public void requestDraw(Rect dirty) {
        if (dirty == null) {
            requestFullDraw();
            return;
        }
        synchronized (this) {
            pendingDirty.union(dirty);
            post();
        }
    }

    private void post() {
        if (handler != null && !handler.hasMessages(MSG_DRAW)) {
            handler.sendEmptyMessage(MSG_DRAW);
        }
    }

    private void drawPending() {
        Rect dirty;
        synchronized (this) {
            dirty = fullDrawPending || pendingDirty.isEmpty() ? null : new Rect(pendingDirty);
            fullDrawPending = false;
            pendingDirty.setEmpty();
        }
        MapManager manager = mapManager;
        Canvas canvas = lockCanvas(dirty);
        if (canvas == null) {
            return;
        }
        try {
            if (holder != null) {
                canvas.drawColor(BACKGROUND);
            } else {
                canvas.drawColor(textureView instanceof MapView ? ((MapView) textureView).mapBackground : Color.TRANSPARENT, PorterDuff.Mode.SRC);
            }
            if (manager != null) {
                manager.drawLayers(canvas);
            }
        } finally {
            unlockCanvas(canvas);
        }
    }

    private Canvas lockCanvas(Rect dirty) {
        try {
            if (holder != null) {
                return dirty != null ? holder.lockCanvas(dirty) : holder.lockCanvas();
            }
            if (textureView != null && textureView.isAvailable()) {
                return dirty != null ? textureView.lockCanvas(dirty) : textureView.lockCanvas();
            }
        } catch (RuntimeException e) {
            // The surface went away between the request and the draw.
        }
        return null;
    }

    private void unlockCanvas(Canvas canvas) {
        try {
            if (holder != null) {
                holder.unlockCanvasAndPost(canvas);
            } else if (textureView != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // The surface went away while drawing.
        }
    }
}
