/*
 * The instance is created lazily through a holder class, and its constructor sizes the LruCache to
 * an eighth of the VM's maximum heap, counting in kilobytes. Disk entries are PNG files whose
 * names are built from the cache directory path, "quc_image" and the key.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A process-wide singleton that pairs an LruCache with PNG files in the app cache dir. Both keep
 * the first bitmap stored under a key, and later puts for that key are ignored.
 */
public class BitmapMemoryCache {

    /**
     * The budget and each entry's cost are both counted in KB through sizeOf. initMemoryCache
     * replaces this cache, and the entries it held are dropped.
     */
    private LruCache<String, Bitmap> memoryCache;


    /**
     * An empty key always reads back as absent, so each put with an empty key replaces the
     * previous one.
     */
    public void putMemoryCache(String key, Bitmap bitmap) {
        Bitmap cache = getMemoryCache(key);
        if (cache == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Checks for an existing entry by decoding the file through getDiskCache. Any IOException from
     * opening or writing the file is swallowed, so callers get no signal that the write failed.
     */
    public void putDiskCache(Context context, String key, Bitmap bitmap) {
        try {
            Bitmap cache = getDiskCache(context, key);
            if (cache == null) {
                String filePath = context.getCacheDir().getAbsolutePath() + "quc_image";
                File fileDir = new File(filePath);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                File targetFile = new File(filePath + key);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                // Stored as PNG so alpha is kept on disk. A circle bitmap read back from disk
                // keeps its transparent corners.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
                bos.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Null or empty keys short-circuit to null, which callers treat as a miss.
     */
    public Bitmap getMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return memoryCache.get(key);
    }

    /**
     * Returns null when the key is empty, the file is missing, or BitmapFactory cannot decode it.
     * The existence check only avoids a decode attempt on absent files.
     */
    public Bitmap getDiskCache(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String filePath = context.getCacheDir().getAbsolutePath() + "quc_image";
        File file = new File(filePath + key);
        Bitmap cache = null;
        if (file.exists()) {
            cache = BitmapFactory.decodeFile(filePath + key);
        }
        return cache;
    }

    /**
     * Divides the heap limit in KB by 8. For example, a 256 MB maxMemory gives 262144 KB and a
     * budget of 32768 KB, in the same units sizeOf uses.
     */
    public int getDefaultCacheSize() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    /**
     * The null check always passes here because the field starts null, so construction always
     * builds a cache of the default size.
     */
    private BitmapMemoryCache() {
        if (memoryCache == null) {
            int cacheSize = getDefaultCacheSize();
            initMemoryCache(cacheSize);
        }
    }


    public static BitmapMemoryCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces the cache outright, so calling it later discards every bitmap held in memory. Each
     * bitmap is charged its byte count divided by 1024, so a bitmap under 1 KB costs 0.
     */
    public void initMemoryCache(int cacheSize){
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * The JVM initializes this holder on the first getInstance call and guarantees that this
     * happens only once.
     */
    private static final class SingletonHolder {
        private static final BitmapMemoryCache instance = new BitmapMemoryCache();
    }

}
