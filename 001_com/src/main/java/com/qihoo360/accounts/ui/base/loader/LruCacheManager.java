/*
 * Keeps one process-wide bitmap cache in memory, measured in kilobytes, and a second tier of PNG
 * files under the app's cache directory, both looked up by the same string key. The holder class
 * creates the single instance on the first getInstance call, and its constructor sizes the memory
 * cache at one eighth of the heap limit. Each add method writes only when its own lookup for the
 * key returns null, so an existing entry is never replaced.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LruCacheManager {

    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Class initialization runs once, on first access from getInstance, so the instance is built
     * lazily and only once.
     */
    private static final class SingletonInstance {
        private static final LruCacheManager INSTANCE = new LruCacheManager();
    }

    private LruCacheManager() {
        if (mMemoryCache == null) {
            initCache(getDefualtCacheSize());
        }
    }

    public static LruCacheManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Replaces any current cache with an empty one, dropping what it held. cacheSize is in
     * kilobytes because sizeOf reports each bitmap's byte count divided by 1024.
     */
    public void initCache(int cacheSize) {
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Example: a 256 MB heap limit is 262144 KB, so the default is 32768 KB.
     */
    public int getDefualtCacheSize() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        final int maxMemKb = (int) (maxMemory / 1024);
        return maxMemKb / 8;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void addBitmapToStorageCache(Context context, String key, Bitmap bitmap) {
        try {
            if (getBitmapFromStorageCache(context, key) == null) {
                // The folder and file paths are built here the same way as in
                // getBitmapFromStorageCache, so the two must change together.
                String cacheDir = context.getCacheDir().getAbsolutePath() + "quc_image";
                File imageFolder = new File(cacheDir);
                if (!imageFolder.exists()) {
                    imageFolder.mkdir();
                }
                File imageFile = new File(cacheDir + key);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                // Stored as PNG, so any transparency, such as outside a
                // circle-cropped avatar, is kept on disk.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
                bos.close();
            }
        } catch (IOException e) {
            // Write failures are printed and swallowed; the caller gets no signal and the memory
            // tier is unaffected.
            e.printStackTrace();
        }
    }

    public Bitmap getBitmapFromStorageCache(Context context, String key) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String cacheDir = context.getCacheDir().getAbsolutePath() + "quc_image";
        File imageFile = new File(cacheDir + key);
        // Null comes back when the file is absent and also when decodeFile cannot decode an
        // existing file.
        if (imageFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheDir + key);
        }
        return bitmap;
    }

}
