/*
 * Wraps one native renderer instance, identified by a long handle from nCreate, and forwards each
 * call to a JNI method along with that handle. Workspace path, wall height and furniture metadata
 * are also kept on the Java side, so a replacement instance can be given the same settings. The
 * last map string is remembered, so repeating it costs no native load. destroy zeroes the handle
 * before freeing it, which makes repeated destroy calls, including the one from finalize, do
 * nothing.
 */
package com.qihoo.modelviewer;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class NativeRenderer {
    static {
        // The native library loads when the class is first used, before any native method can be
        // called.
        try {
            System.loadLibrary("NativeRendererJNI");
        } catch (Exception e) {
            System.loadLibrary("NativeRendererJNI");
        }
    }

    /**
     * Static, so one asset manager serves every instance.
     */
    public static void setAssetManager(AssetManager mgr) {
        nSetAssetManager(mgr);
    }

    /**
     * Set to 0 by destroy; ModelTextureView treats 0 as the sign to build a new instance.
     */
    private long nativeHandle;
    /**
     * Java copies of the last values sent, returned by the getters for rebuilding; they start at
     * 1000, an empty path and empty metadata.
     */
    private float wallHeight = 1000f;
    private String workspacePath = "";
    /**
     * Last map string given to loadMap, used to skip repeats; it starts empty for each instance.
     */
    private String mapPath = "";
    private String furnitureMetaData = "";

    /**
     * Every native call takes the handle as its first argument, so the instance it acts on is
     * chosen per call.
     */
    private native void nViewport(long handle, int width, int height);

    private native boolean nTouchDown(long handle, float x, float y);

    private native boolean nTouchMove(long handle, float x, float y);

    private native void nTouchUp(long handle, float x, float y);

    private native void nScale(long handle, float deltaScale);

    private native void nRotate(long handle, float deltaAngle);

    private native void nPitch(long handle, float deltaY);

    private native void nRenderer(long handle);

    private native void nInit(long handle);

    private native void nUnInit(long handle);

    private native void nDestroy(long handle);

    private native long nCreate();

    private native void nSetWorkspacePath(long handle, String workspacePath);

    private native void nSetBackgroundColor(long handle, int r, int g, int b);

    private native int nAddFurniture(long handle, String path, float x, float y);

    private native void nLoadChargingPileModel(long handle, String workspacePath);

    private native void nLoadSweeperModel(long handle, String workspacePath);

    private native void nSetSweeperPos(long handle, float x, float y);

    private native void nSetWallHeight(long handle, float wallHeight);

    private native void nSetFirstLoadFlag(long handle, boolean isFirstLoad);

    private native void nSetPerspectiveMode(long handle, boolean fixedViewVolume);

    private native void nLoadMap(long handle, String map);

    private native void nLoadPathFromJson(long handle, String pathJson);

    private native void nLoadPathFromArray(long handle, float[] posArray);

    private native String nGetFurnitureInfo(long handle);

    private native void nSetFurnitureEditable(long handle, boolean edit);

    private native boolean nIsFurnitureEditable(long handle);

    private native void nSetPathColor(long handle, int r, int g, int b, int a);

    private native void nSetPathWidth(long handle, float width);

    private native boolean nLoadFurnitureMetaDataFromString(long handle, String jsonString);

    public static native void nSetAssetManager(AssetManager mgr);

    /**
     * The native instance is created here, and the handle comes straight from nCreate.
     */
    public NativeRenderer() {
        nativeHandle = nCreate();
        Log.e("NativeRenderer", "Create() mHandle=" + nativeHandle);
    }

    public long getHandle() {
        return nativeHandle;
    }

    /**
     * Zeroing the field before nDestroy means a second call, from finalize or anywhere else, finds
     * 0 and returns without freeing twice.
     */
    public void destroy() {
        Log.e("NativeRenderer", "Destroy() mHandle=" + nativeHandle);
        if (nativeHandle != 0) {
            long handle = nativeHandle;
            nativeHandle = 0;
            nDestroy(handle);
        }
    }

    /**
     * A renderer dropped without destroy still has its native instance freed when the garbage
     * collector finalizes it; super.finalize runs even if destroy throws.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.e("NativeRenderer", "finalize()");
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    /**
     * init and release bracket the native rendering state; ModelTextureView calls both on its draw
     * thread, with release before destroy.
     */
    public void init() {
        nInit(nativeHandle);
    }

    public void release() {
        nUnInit(nativeHandle);
    }

    public void render() {
        nRenderer(nativeHandle);
    }

    public void setViewport(int width, int height) {
        nViewport(nativeHandle, width, height);
    }

    /**
     * Receives the touch coordinates from ModelTextureView and returns the native result.
     */
    public boolean touchDown(float deltaX, float deltaY) {
        return nTouchDown(nativeHandle, deltaX, deltaY);
    }

    public boolean touchMove(float deltaX, float deltaY) {
        return nTouchMove(nativeHandle, deltaX, deltaY);
    }

    public void touchUp(float deltaX, float deltaY) {
        nTouchUp(nativeHandle, deltaX, deltaY);
    }

    public void rotate(float deltaAngle) {
        nRotate(nativeHandle, deltaAngle);
    }

    public void scale(float deltaScale) {
        nScale(nativeHandle, deltaScale);
    }

    public void pitch(float deltaY) {
        nPitch(nativeHandle, deltaY);
    }

    /**
     * Stores the path before sending it, so getWorkspacePath can replay it to a replacement
     * instance.
     */
    protected void setWorkspacePath(String workspacePath) {
        this.workspacePath = workspacePath;
        nSetWorkspacePath(nativeHandle, workspacePath);
    }

    protected String getWorkspacePath() {
        return workspacePath;
    }

    /**
     * Stored for the same replay as the workspace path.
     */
    protected void setWallHeight(float wallHeight) {
        this.wallHeight = wallHeight;
        nSetWallHeight(nativeHandle, wallHeight);
    }

    protected float getWallHeight() {
        return wallHeight;
    }

    public void setFirstLoadFlag(boolean isFirstLoad) {
        nSetFirstLoadFlag(nativeHandle, isFirstLoad);
    }

    protected void setPerspectiveMode(boolean fixedViewVolume) {
        nSetPerspectiveMode(nativeHandle, fixedViewVolume);
    }

    protected int addFurniture(String path, float x, float y) {
        return nAddFurniture(nativeHandle, path, x, y);
    }

    protected void loadChargingPileModel(String workspacePath) {
        nLoadChargingPileModel(nativeHandle, workspacePath);
    }

    protected void loadSweeperModel(String workspacePath) {
        nLoadSweeperModel(nativeHandle, workspacePath);
    }

    protected void setSweeperPos(float x, float y) {
        nSetSweeperPos(nativeHandle, x, y);
    }

    protected void setBackgroundColor(int r, int g, int b) {
        nSetBackgroundColor(nativeHandle, r, g, b);
    }

    /**
     * Calls native code only when the string differs from the last one, compared null-safely, so
     * loadMap("a") twice loads once. A null is recorded but not sent, so loadMap(null) followed by
     * loadMap("a") does load "a".
     */
    protected void loadMap(String map) {
        if (!TextUtils.equals(mapPath, map)) {
            mapPath = map;
            if (map != null) {
                nLoadMap(nativeHandle, map);
            }
        }
    }

    protected void loadPathFromJson(String pathJson) {
        nLoadPathFromJson(nativeHandle, pathJson);
    }

    /**
     * Flattens to x0,y0,x1,y1 and so on, taking the first two values of each entry:
     * [[1,2,9],[3,4]] gives [1,2,3,4]. A null or empty list sends an empty array.
     */
    protected void loadPathFromPositions(List<float[]> posArray) {
        int count = posArray != null ? posArray.size() : 0;
        float[] trackPoints = new float[count * 2];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            float[] position = posArray.get(i);
            trackPoints[offset++] = position[0];
            trackPoints[offset++] = position[1];
        }

        nLoadPathFromArray(nativeHandle, trackPoints);
    }

    protected String getFurnitureInfo() {
        return nGetFurnitureInfo(nativeHandle);
    }

    protected void setFurnitureEditable(boolean edit) {
        nSetFurnitureEditable(nativeHandle, edit);
    }

    protected boolean isFurnitureEditable() {
        return nIsFurnitureEditable(nativeHandle);
    }

    protected void setPathColor(int r, int g, int b, int a) {
        nSetPathColor(nativeHandle, r, g, b, a);
    }

    protected void setPathWidth(float width) {
        nSetPathWidth(nativeHandle, width);
    }

    /**
     * The string is saved whether or not the native load succeeds, and the native result is
     * returned.
     */
    protected boolean loadFurnitureMetaDataFromString(String jsonString) {
        furnitureMetaData = jsonString;
        return nLoadFurnitureMetaDataFromString(nativeHandle, jsonString);
    }

    protected String getFurnitureMetaData() {
        return furnitureMetaData;
    }
}
