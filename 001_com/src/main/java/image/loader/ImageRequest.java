/*
 * Loads one image into an ImageView. load() first tries the shared BitmapMemoryCache, memory and
 * then disk, under a key built from the URL and the circle flag. On a miss it starts an AsyncTask
 * that downloads the image, downsamples it and optionally rounds it. Back on the main thread the
 * result is stored in both cache layers and shown, and the listener is told. Requests are built
 * through Builder, which fills in default target sizes.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import util2.IoUtils;

public class ImageRequest {

    private Context context;
    private ImageView imageView;

    private String url;
    private int reqWidth;
    private int reqHeight;

    /**
     * When this is false, cache stays null and both cache helpers do nothing.
     */
    private boolean useCache;
    private BitmapMemoryCache cache;
    private boolean circle;
    private ImageLoadListener callback;

    /**
     * The resource shown when the download yields no bitmap. Only a positive id is used, and -1
     * means none.
     */
    private int errorResId = -1;

    public ImageRequest(Context context, ImageView imageView, String url, int reqWidth, int reqHeight, boolean useCache, boolean circle,ImageLoadListener callback) {
        this.context = context;
        this.imageView = imageView;
        this.url = url;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.useCache = useCache;
        if (useCache) {
            cache = BitmapMemoryCache.getInstance();
        }
        this.circle = circle;
        this.callback = callback;
    }

    /**
     * Only stores the bitmap, in memory and then on disk under the same key; the caller does the
     * showing. It does nothing when caching is off, the bitmap is null, or the URL gives no key.
     */
    private void cacheAndShow(Bitmap bitmap) {
        if (useCache && cache != null && bitmap != null) {
            String cacheKey = CacheKeys.getCacheKey(url, circle);
            if (TextUtils.isEmpty(cacheKey)) {
                return;
            }
            cache.putMemoryCache(cacheKey, bitmap);
            cache.putDiskCache(context, cacheKey, bitmap);
        }
    }

    /**
     * Returns null for any miss, including caching turned off or an empty key, which sends load()
     * on to a download. A disk hit is not copied back into memory.
     */
    private Bitmap loadFromCache() {
        if (useCache && cache != null) {
            String cacheKey = CacheKeys.getCacheKey(url, circle);
            if (TextUtils.isEmpty(cacheKey)) {
                return null;
            }
            Bitmap bitmap = cache.getMemoryCache(cacheKey);
            if (bitmap == null) {
                //内存缓存中不存在，从磁盘中加载
                bitmap = cache.getDiskCache(context, cacheKey);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Creates a fresh task for each call, because an AsyncTask instance can be executed only once.
     */
    private void startDownload() {
        DownloadTask2 task = new DownloadTask2();
        task.execute(url);
    }

    /**
     * With circle set, the resource is decoded and rounded here without touching the cache;
     * otherwise the ImageView loads the resource itself. Both branches notify the listener.
     */
    public void showResource(int resId) {
        if (circle) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap circleBitmap = new CircleBitmapTransformer().toCircleBitmap(bitmap);
            imageView.setImageBitmap(circleBitmap);
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            imageView.setImageResource(resId);
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    /**
     * The cache lookup, including any disk decode, runs on the calling thread; only the download
     * moves to the background.
     */
    public void load() {
        Bitmap bitmap = loadFromCache();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            startDownload();
        }
    }

    public interface ImageLoadListener{
        void onLoaded();
    }

    class DownloadTask2 extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... downloadUrl) {
            HttpURLConnection conn = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(downloadUrl[0]);
                conn = (HttpURLConnection) url.openConnection();
                // Sets the read and connect limits to 10 seconds each, given in milliseconds.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                byte[] data = IoUtils.readStream(inputStream);
                bitmap = BitmapSampler.decodeSampledBitmap(data, reqWidth, reqHeight);
                if (circle && bitmap != null) {
                    bitmap = new CircleBitmapTransformer().toCircleBitmap(bitmap);
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                cacheAndShow(bitmap);
                imageView.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onLoaded();
                }
            } else{
                //show error
                if (errorResId > 0) {
                    showResource(errorResId);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }

            }
        }
    }

    public static class Builder {

        Context context;
        ImageView imageView;
        String url;
        int width,height;
        /**
         * Defaults to false, so caching stays off unless useCache(true) is called.
         */
        boolean useCache;
        boolean circle;
        ImageLoadListener callback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Non-positive sizes get defaults by shape: 150x150 for circles, otherwise 360 wide by 90
         * high. These values become the reqWidth and reqHeight used for sampling.
         */
        public ImageRequest build() {
            if (width <=0) {
                if (circle) {
                    width = 150;
                } else {
                    width = 360;
                }
            }
            if (height <= 0) {
                if (circle) {
                    height = 150;
                } else {
                    height = 90;
                }
            }
            return new ImageRequest(context, imageView, url, width,height,useCache, circle, callback);
        }

        public Builder useCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder into(ImageView view) {
            this.imageView = view;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder circle(boolean circle) {
            this.circle = circle;
            return this;
        }


    }


}
