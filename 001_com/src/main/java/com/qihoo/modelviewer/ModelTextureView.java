/*
 * Shows a native 3D scene on a TextureView and drives it with touch gestures. Each time a surface
 * becomes available, a background thread creates the surface, initialises the NativeRenderer and
 * renders roughly every 16 ms, applying queued viewport changes and map or path loads between
 * frames. When the surface is destroyed, the thread is told to stop, tears the renderer down and
 * frees its native handle, so the next surface gets a fresh renderer rebuilt from saved settings.
 * Volatile flags shared by the UI-side callbacks and the loop decide whether loads run at once or
 * wait for the loop.
 */
package com.qihoo.modelviewer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import egl.BasePresenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ModelTextureView extends TextureView
        implements TextureView.SurfaceTextureListener, View.OnTouchListener {
    /**
     * Owns the drawing surface for the loop: create is called before the renderer initialises and
     * release after it is destroyed, both on the draw thread.
     */
    private final BasePresenter surfaceHelper = new BasePresenter();
    /**
     * Replaced in onSurfaceTextureAvailable once a finished loop has zeroed its native handle; the
     * setters below forward to whichever instance is current.
     */
    private NativeRenderer renderer = new NativeRenderer();
    /**
     * Kept across a surface destroy only while the thread is still alive, so
     * onSurfaceTextureAvailable can join it.
     */
    private Thread drawThread;
    /**
     * Set by onSurfaceTextureDestroyed to end the loop and cleared when a surface becomes
     * available; while it is set, the guarded setters and loads are dropped rather than queued.
     */
    private volatile boolean stopLoop = false;
    /**
     * Set on a new or resized surface; the loop reads it and applies getWidth() by getHeight() on
     * its own thread before the next frame.
     */
    private volatile boolean needViewport = true;
    /**
     * True means loadMap3 and loadPath3 park their data in the pending fields for the loop; false
     * means they call the renderer directly on the caller's thread.
     */
    private volatile boolean needStashData = true;
    private volatile boolean rendererInited = false;
    /**
     * Latest stashed load of each kind; a newer call overwrites an older one before the loop takes
     * it, so only the most recent value is applied.
     */
    private volatile String pendingMapData = null;
    private volatile String pendingPathData = null;
    private volatile List<float[]> pendingPathPositions = null;
    /**
     * Counts frames swapped while visible and is never reset, so it spans every loop this view has
     * run.
     */
    private AtomicInteger drawFrameCount = new AtomicInteger(0);

    public ModelTextureView(Context context) {
        super(context);
        init(context);
    }

    public ModelTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from both constructors, so the view is its own surface and touch listener before any
     * surface exists.
     */
    private void init(Context context) {
        Log.e("ModelTextureView", "init(" + context + ")");
        setSurfaceTextureListener(this);
        setOnTouchListener(this);
        // A scale of -1 on both axes draws the view's content flipped horizontally and vertically,
        // which is a 180 degree turn.
        setScaleX(-1f);
        setScaleY(-1f);
        // The asset manager goes through a static native call, so it is set for the library as a
        // whole rather than per renderer.
        NativeRenderer.setAssetManager(context.getApplicationContext().getAssets());
    }

    /**
     * Body of each draw thread; one run covers exactly one surface lifetime, from setup to
     * teardown.
     */
    private final Runnable drawLoop = new Runnable() {
        @Override
        public void run() {
            SurfaceTexture surfaceTexture = getSurfaceTexture();
            Log.e("ModelTextureView",
                    "start runnableDrawLoop, mStopLoop="
                            + stopLoop
                            + ", surface="
                            + surfaceTexture);
            // Frame budget in ms: a frame that takes 5 ms is followed by an 11 ms sleep and one
            // that takes 20 ms by none, capping the loop near 62 frames per second.
            final int frameTime = 16;

            // Setup order matters: the surface is created first, then the renderer is initialised
            // on this same thread, and only then are direct loads allowed by clearing
            // needStashData.
            surfaceHelper.create(surfaceTexture);
            renderer.init();
            rendererInited = true;
            needStashData = false;
            while (!stopLoop) {
                long start = SystemClock.elapsedRealtime();
                // While hidden, the loop neither renders nor applies queued work, but it still
                // wakes every 16 ms to check stopLoop.
                if (getVisibility() == View.VISIBLE) {
                    // The flag is cleared before the call, so a resize arriving during setViewport
                    // sets it again and is applied on the next frame.
                    if (needViewport) {
                        needViewport = false;
                        renderer.setViewport(getWidth(), getHeight());
                    }

                    // Each pending field is read into a local and cleared before the renderer
                    // call, so a stashed load is applied once and a newer one can be queued
                    // meanwhile.
                    if (pendingMapData != null) {
                        final String data = pendingMapData;
                        pendingMapData = null;
                        Log.e("ModelTextureView", "load pending map data: " + data);
                        renderer.loadMap(data);
                    }

                    if (pendingPathData != null) {
                        final String data = pendingPathData;
                        pendingPathData = null;
                        Log.e("ModelTextureView", "load pending path data: " + data);
                        renderer.loadPathFromJson(data);
                    }

                    // Position lists are flattened to an x,y float array by loadPathFromPositions
                    // before they reach native code.
                    if (pendingPathPositions != null) {
                        final List<float[]> data = pendingPathPositions;
                        pendingPathPositions = null;
                        Log.e(
                                "ModelTextureView",
                                "load pending path posArray size is "
                                        + (data != null ? data.size() : 0));
                        renderer.loadPathFromPositions(data);
                    }

                    // Render and swap happen only on this thread, and the counter rises once per
                    // presented frame.
                    renderer.render();
                    surfaceHelper.swapBuffers();
                    drawFrameCount.incrementAndGet();
                }
                long end = SystemClock.elapsedRealtime();
                long cost = end - start;
                // Only the rest of the 16 ms budget is slept; an interrupt just cuts the sleep
                // short.
                if (cost < frameTime) {
                    try {
                        Thread.sleep((int) (frameTime - cost));
                    } catch (InterruptedException e) {
                        // keep looping until stopLoop is set
                    }
                }
            }

            // Loads arriving from now on are stashed for the next loop's renderer.
            rendererInited = false;
            needStashData = true;
            // Teardown reverses setup: the renderer is uninitialised, its native handle is
            // destroyed so getHandle() returns 0, and then the surface is released.
            renderer.release();
            renderer.destroy();
            surfaceHelper.release();
        }
    };

    /**
     * Guarded setters like this one drop the call once stopLoop is set; otherwise the renderer
     * also records the workspace path for a later rebuild.
     */
    public void setWorkspacePath(String workspacePath) {
        if (!stopLoop) {
            renderer.setWorkspacePath(workspacePath);
        }
    }

    /**
     * Forwarded on the caller's thread without checking stopLoop.
     */
    public void setBackgroundColor(int r, int g, int b) {
        renderer.setBackgroundColor(r, g, b);
    }

    public int addFurniture(String path, float x, float y) {
        return renderer.addFurniture(path, x, y);
    }

    public void loadChargingPileModel(String workspacePath) {
        if (!stopLoop) {
            renderer.loadChargingPileModel(workspacePath);
        }
    }

    public void loadSweeperModel(String workspacePath) {
        if (!stopLoop) {
            renderer.loadSweeperModel(workspacePath);
        }
    }

    public void setSweeperPos(float x, float y) {
        if (!stopLoop) {
            renderer.setSweeperPos(x, y);
        }
    }

    public void setWallHeight(float wallHeight) {
        if (!stopLoop) {
            renderer.setWallHeight(wallHeight);
        }
    }

    public void setFirstLoadFlag(boolean flag) {
        renderer.setFirstLoadFlag(flag);
    }

    public void setPerspectiveMode(boolean fixedViewVolume) {
        renderer.setPerspectiveMode(fixedViewVolume);
    }

    public String getFurnitureInfo() {
        return renderer.getFurnitureInfo();
    }

    // desc :设置家具的可编辑状态
    // arg1 ：false，不可编辑
    //         true 可编辑
    public void setFurnitureEditable(boolean editable) {
        renderer.setFurnitureEditable(editable);
    }

    public boolean isFurnitureEditable() {
        return renderer.isFurnitureEditable();
    }

    public void setPathColor(int r, int g, int b, int a) {
        renderer.setPathColor(r, g, b, a);
    }

    public void setPathWidth(float width) {
        renderer.setPathWidth(width);
    }

    /**
     * Returns false without calling the renderer while the loop is stopping; otherwise the
     * metadata string is also saved for rebuilding the renderer.
     */
    public boolean loadFurnitureMetaData(String jsonString) {
        boolean success = false;
        if (!stopLoop) {
            success = renderer.loadFurnitureMetaDataFromString(jsonString);
        }
        return success;
    }

    /**
     * Runs on every new surface: it waits out a stopping loop, resets the flags, rebuilds the
     * renderer if its native handle was destroyed, then starts a draw thread unless one is still
     * alive.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e("ModelTextureView",
                "onSurfaceTextureAvailable(surfaceTexture="
                        + surfaceTexture
                        + ", width="
                        + width
                        + ", height="
                        + height
                        + ")");
        Log.e("ModelTextureView", "mThreadDraw=" + drawThread);
        if (drawThread != null) {
            Log.e("ModelTextureView", "mThreadDraw.isAlive()=" + drawThread.isAlive());
        }

        // A loop already told to stop is waited for, so it cannot see the reset flag below.
        if (drawThread != null && stopLoop) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Log.e("ModelTextureView", "onSurfaceTextureAvailable -> e=" + e);
            }
        }

        needViewport = true;
        stopLoop = false;

        // A handle of 0 means the last loop destroyed this renderer. The new one gets the saved
        // workspace path, wall height and furniture metadata, but its map cache starts empty, so
        // the next loadMap3 with the same string loads again.
        if (renderer.getHandle() == 0) {
            NativeRenderer backup = renderer;
            renderer = new NativeRenderer();
            Log.e("ModelTextureView", "realloc NativeRenderer object");
            renderer.setWorkspacePath(backup.getWorkspacePath());
            renderer.setWallHeight(backup.getWallHeight());
            renderer.loadFurnitureMetaDataFromString(backup.getFurnitureMetaData());
        }

        // Reuses a live thread rather than starting a second loop on the same view.
        if (drawThread == null || !drawThread.isAlive()) {
            drawThread = new Thread(drawLoop);
            drawThread.start();
            Log.e("ModelTextureView", "start draw thread");
        }
    }

    /**
     * Stops the loop and gives it up to 800 ms to finish teardown.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e("ModelTextureView",
                "onSurfaceTextureDestroyed(surfaceTexture=" + surfaceTexture + ")");
        // Waits at most 800 ms for teardown. The reference is kept only while the old thread is
        // still running, so the next available surface waits for it before starting a new one.
        if (drawThread != null && drawThread.isAlive()) {
            // A second destroy while the loop is already stopping skips both the signal and the
            // wait.
            if (!stopLoop) {
                Log.e("ModelTextureView", "onSurfaceTextureDestroyed -> set mStopLoop=true");
                stopLoop = true;

                try {
                    long timeout = 800;
                    Log.e("ModelTextureView", "before mThreadDraw.join(" + timeout + ");");
                    drawThread.join(timeout);
                    Log.e("ModelTextureView", "after  mThreadDraw.join(" + timeout + ");");
                } catch (InterruptedException e) {
                    Log.e("ModelTextureView", "onSurfaceTextureDestroyed -> e=" + e);
                    // Interrupting only shortens the loop's sleep; the loop still ends through
                    // stopLoop.
                    drawThread.interrupt();
                }
            }
            if (!drawThread.isAlive()) {
                drawThread = null;
            }
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    /**
     * Only marks the viewport stale; the loop resizes on its own thread using the view's current
     * size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e("ModelTextureView",
                "onSurfaceTextureSizeChanged(surfaceTexture="
                        + surfaceTexture
                        + ", width="
                        + width
                        + ", height="
                        + height
                        + ")");
        needViewport = true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * True while a one-finger drag should reach touchMove; cleared when a second finger lands.
     */
    private boolean isTouchActive = false;
    /**
     * Two-finger baselines from the previous event, used to turn each move into per-frame deltas.
     */
    private float lastAngle = 0f;
    private float[] lastMidPoint = new float[2];
    private float lastDistance = 0f;
    private float scale = 1f;
    /**
     * Totals since the second finger landed; they choose the gesture mode and stop mattering once
     * a mode is set.
     */
    private float accumulatedDy = 0f;
    private float accumulatedAngle = 0f;
    private float accumulatedDx = 0f;
    /**
     * Gesture kind locked for the current two-finger touch, using the codes listed above onTouch;
     * it resets to 0 on each new pointer down.
     */
    private int gestureMode = 0;

    //  0: 无
    //  1: 俯仰
    //  2: 缩放旋转
    //  3: 旋转
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Two or more pointers take the gesture branch; a single pointer maps straight to
        // touchDown, touchMove and touchUp.
        if (event.getPointerCount() > 1) {
            switch (event.getActionMasked()) {
                // Each extra finger resets all baselines and totals, so the gesture mode is chosen
                // again from scratch.
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 双指按下
                    isTouchActive = false;
                    lastMidPoint = midPoint(event);
                    lastAngle = angleBetween(event);
                    lastDistance = distanceBetween(event);
                    gestureMode = 0;
                    accumulatedDy = 0f;
                    accumulatedAngle = 0f;
                    accumulatedDx = 0f;
                    scale = 1f;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // 双指中抬起一指，恢复单指操作
                    if (event.getPointerCount() == 2) {
                        isTouchActive = true;
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        renderer.touchDown(event.getX(remaining), event.getY(remaining));
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 计算中点移动（平移）
                    float[] midPoint = midPoint(event);
                    float dx = midPoint[0] - lastMidPoint[0];
                    float dy = midPoint[1] - lastMidPoint[1];
                    lastMidPoint = midPoint;

                    // 计算缩放比例
                    float currentDistance = distanceBetween(event);
                    // Ratio to the previous frame's distance: fingers going from 200 to 220 px
                    // apart give 1.1, and scale, the product of these ratios, tracks the total
                    // zoom.
                    float deltaScale = currentDistance / lastDistance;
                    lastDistance = currentDistance;

                    // 计算角度变化（旋转）
                    float currentAngle = angleBetween(event);
                    float deltaAngle = currentAngle - lastAngle;
                    lastAngle = currentAngle;

                    // 累积变化量
                    accumulatedDy += dy;
                    accumulatedDx += dx;
                    accumulatedAngle += deltaAngle;
                    scale *= deltaScale;

                    // 处理逻辑
                    if (gestureMode == 0) {
                        if (Math.abs(accumulatedDy) > 80) {
                            gestureMode = 1;
                        } else if (Math.abs(accumulatedDx) > 80) {
                            gestureMode = 3;
                        } else if (Math.abs(accumulatedAngle) > 10) {
                            gestureMode = 2;
                        } else if (scale < 0.7f || scale > 1.3f) {
                            gestureMode = 2;
                        }
                    }

                    if (gestureMode == 2) {
                        // Applies this frame's deltas, not the totals, so each move adds only its
                        // own change.
                        renderer.scale(deltaScale);
                        renderer.rotate(1f * deltaAngle);
                    }

                    if (gestureMode == 3) {
                        // Horizontal midpoint travel is damped by 0.2: a 50 px move gives
                        // rotate(10).
                        renderer.rotate(dx * 0.2f);
                    }

                    if (gestureMode == 1) {
                        // Vertical midpoint travel is damped the same way: 50 px gives pitch(10).
                        renderer.pitch(dy * 0.2f);
                    }

                    break;

                default:
                    break;
            }
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isTouchActive = true;
                    renderer.touchDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are sent only after a down or a restarted drag, and not while a
                    // two-finger gesture owns the touch.
                    if (isTouchActive) {
                        renderer.touchMove(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchActive = false;
                    renderer.touchUp(event.getX(), event.getY());
                    break;
                default:
                    break;
            }
        }

        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Only pointers 0 and 1 are used; further fingers are ignored here and in the angle and
     * distance.
     */
    private float[] midPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new float[] {x, y};
    }

    private float angleBetween(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        // Direction from pointer 1 to pointer 0 in degrees, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    private float distanceBetween(MotionEvent event) {
        float deltaX = event.getX(1) - event.getX(0);
        float deltaY = event.getY(1) - event.getY(0);
        // Straight-line distance: pointers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * visibility belongs to changedView, which may be this view or one of its ancestors.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // rendererInited is cleared only when a loop tears down, so while it runs only visibility
        // decides stashing. Hidden means loads queue until the loop draws a visible frame.
        needStashData = !rendererInited || visibility != View.VISIBLE;
        Log.e("ModelTextureView",
                "onVisibilityChanged -> mIsNeedStashData="
                        + needStashData
                        + ", mIsRendererInited="
                        + rendererInited);
    }

    /**
     * Applies a map at once on the caller's thread and logs how long it took, or stashes it for
     * the loop; while the loop is stopping and not stashing, the map is dropped.
     */
    public void loadMap3(String store) {
        Log.e("ModelTextureView", "loadMap() -> mIsNeedStashData=" + needStashData);
        if (needStashData) {
            pendingMapData = store;
        } else if (!stopLoop) {
            Log.e("ModelTextureView", "loadMap() start");
            long start = SystemClock.elapsedRealtime();
            renderer.loadMap(store);
            long cost = SystemClock.elapsedRealtime() - start;
            Log.e("ModelTextureView", "loadMap() end cost time " + cost + " ms");
        }
    }

    /**
     * Same routing as loadMap3 for path JSON, without timing.
     */
    public void loadPath3(String path) {
        Log.e("ModelTextureView", "loadPath() -> mIsNeedStashData=" + needStashData);
        if (needStashData) {
            pendingPathData = path;
        } else if (!stopLoop) {
            renderer.loadPathFromJson(path);
        }
    }

    /**
     * Read with get() so any thread sees the loop's latest count.
     */
    public int getDrawFrames() {
        return drawFrameCount.get();
    }
}
