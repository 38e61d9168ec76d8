/*
 * Shows a remote image in an ImageView. loadImage checks the shared memory cache, then the disk
 * file, and on a miss starts an AsyncTask. The task downloads the bytes, decodes them downscaled
 * to the requested size and optionally crops them to a circle. Back in onPostExecute, the result
 * is stored in both cache tiers and set on the view, or a default drawable is shown if the
 * download failed and one was configured. Caching is used only when the loader was built with it
 * on, under a key that UrlUtils derives from the URL and the circle flag. Builder fills in default
 * sizes and is the only place that sets the default image id.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;

import image.loader.CircleBitmapTransformer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QucImageLoader {
    /**
     * create() uses these when a size is not positive: circle images get 150 square, others a 360
     * by 90 strip.
     */
    private static final int AVATAR_DEFAULT_REQ_WIDTH = 150;
    private static final int AVATAR_DEFAULT_REQ_HEIGHT = 150;
    private static final int TITLE_BAR_DEFAULT_REQ_WIDTH = 90 * 4;
    private static final int TITLE_BAR_DEFAULT_REQ_HEIGHT = 90;

    private Context mContext;
    private ImageView mImageView;
    private String mUrl;
    private int mReqWidth;
    private int mReqHeight;
    private boolean mHasMemoryCache;
    private LruCacheManager mMemoryCacheManager;
    private boolean mToCircle;
    private ImageLoaderListener mListener;
    /**
     * A loader made by Builder gets the Builder's value instead, which is 0 when setDefaultImage
     * was never called; onPostExecute falls back only when the id is above zero.
     */
    private int mDefaultImageId = -1;

    public QucImageLoader(Context context, ImageView imageView, String url, int reqWidth, int reqHeight, boolean hasMemoryCache, boolean toCircle,
            ImageLoaderListener listener) {
        mContext = context;
        mImageView = imageView;
        mUrl = url;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mHasMemoryCache = hasMemoryCache;
        if (mHasMemoryCache) {
            mMemoryCacheManager = LruCacheManager.getInstance();
        }
        mToCircle = toCircle;
        mListener = listener;
    }

    /**
     * A cache hit is shown at once and the listener told immediately; on a miss the view keeps its
     * current content until the task finishes.
     */
    public void loadImage() {
        Bitmap bitmap = getFromCache();
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            if (mListener != null) {
                mListener.onLoadDone();
            }
        } else {
            loadImageByQuc();
        }
    }

    /**
     * The circle path decodes the drawable at full size before cropping; the plain path lets
     * ImageView load the resource itself.
     */
    public void loadDefaultImage(@DrawableRes int defaultImageId) {
        if (mToCircle) {
            Bitmap source = BitmapFactory.decodeResource(mContext.getResources(), defaultImageId);
            Bitmap bitmap = new CircleBitmapTransformer().toCircleBitmap(source);
            mImageView.setImageBitmap(bitmap);
            if (mListener != null) {
                mListener.onLoadDone();
            }
        } else {
            mImageView.setImageResource(defaultImageId);
            if (mListener != null) {
                mListener.onLoadDone();
            }
        }
    }

    private void loadImageByQuc() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once; execute must be called from the main thread.
        new LoadImageTask().execute(mUrl);
    }

    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        static final int CONNECT_TIMEOUT = 10000;
        static final int READ_TIMEOUT = 10000;

        @Override
        protected Bitmap doInBackground(String... urlArgs) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlArgs[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                // The whole response is read into memory first because decodeFixedSizeForBytes
                // reads the bytes twice, once for bounds and once for pixels.
                byte[] buff = IOUtils.toByteArray(inputStream);
                Bitmap bitmap = BitmapUtils.decodeFixedSizeForBytes(buff, mReqWidth, mReqHeight);
                // Cropping happens after downsampling, so it works on the smaller bitmap, and what
                // gets cached is already circular.
                if (mToCircle && bitmap != null) {
                    bitmap = new CircleBitmapTransformer().toCircleBitmap(bitmap);
                }
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached after a malformed URL or any I/O error, including the 10-second connect or
            // read timeouts, which sends onPostExecute to its fallback branch.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // With a null result and no default id above zero, nothing is shown and the listener
            // is not called.
            if (bitmap != null) {
                addToCache(bitmap);
                mImageView.setImageBitmap(bitmap);
                if (mListener != null) {
                    mListener.onLoadDone();
                }
            } else if (mDefaultImageId > 0) {
                loadDefaultImage(mDefaultImageId);
                if (mListener != null) {
                    mListener.onLoadDone();
                }
            }
        }
    }

    private void addToCache(Bitmap bitmap) {
        if (mHasMemoryCache && mMemoryCacheManager != null && bitmap != null) {
            String imageKey = UrlUtils.getImageUrlKey(mUrl, mToCircle);
            if (!TextUtils.isEmpty(imageKey)) {
                mMemoryCacheManager.addBitmapToMemoryCache(imageKey, bitmap);
                mMemoryCacheManager.addBitmapToStorageCache(mContext, imageKey, bitmap);
            }
        }
    }

    private Bitmap getFromCache() {
        // mMemoryCacheManager is set only when caching was enabled; an empty key skips both tiers.
        if (mHasMemoryCache && mMemoryCacheManager != null) {
            String imageKey = UrlUtils.getImageUrlKey(mUrl, mToCircle);
            if (!TextUtils.isEmpty(imageKey)) {
                Bitmap memoryBitmap = mMemoryCacheManager.getBitmapFromMemoryCache(imageKey);
                // A disk hit is returned but not put into the memory tier, so later loads read the
                // file again.
                return memoryBitmap == null ? mMemoryCacheManager.getBitmapFromStorageCache(mContext, imageKey) : memoryBitmap;
            }
        }
        return null;
    }

    public interface ImageLoaderListener {
        void onLoadDone();
    }

    public static class Builder {
        Context context;
        ImageView imageView;
        String url;
        int reqWidth;
        int reqHeight;
        boolean memoryCache;
        boolean toCircle;
        ImageLoaderListener listener;
        int defaultImageId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setReqWidth(int reqWidth) {
            this.reqWidth = reqWidth;
            return this;
        }

        public Builder setReqHeight(int reqHeight) {
            this.reqHeight = reqHeight;
            return this;
        }

        public Builder hasMemeoryCache(boolean memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder toCircleImage(boolean toCircle) {
            this.toCircle = toCircle;
            return this;
        }

        public Builder setDefaultImage(int defaultImageId) {
            this.defaultImageId = defaultImageId;
            return this;
        }

        public Builder setLoaderListener(ImageLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public QucImageLoader create() {
            // Each side is defaulted separately: with toCircle false and only width 200 set, the
            // result is 200x90.
            if (reqWidth <= 0) {
                reqWidth = toCircle ? AVATAR_DEFAULT_REQ_WIDTH : TITLE_BAR_DEFAULT_REQ_WIDTH;
            }
            if (reqHeight <= 0) {
                reqHeight = toCircle ? AVATAR_DEFAULT_REQ_HEIGHT : TITLE_BAR_DEFAULT_REQ_HEIGHT;
            }

            QucImageLoader loader = new QucImageLoader(context, imageView, url, reqWidth, reqHeight, memoryCache, toCircle, listener);
            // Set after construction because the constructor takes no default image id.
            loader.mDefaultImageId = defaultImageId;
            return loader;
        }

    }

}
