/*
 * Prefetches an ad image with Glide so it is on disk before it is shown. cache() starts a load
 * into a throwaway target of the given size, whose callbacks only log success or failure.
 */
package com.qihoo.sdk.qhadsdk.data.resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.data.ADResourceCache;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;

public class ImageAdCache implements ADResourceCache {
    public static ImageAdCache cache;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static ImageAdCache getInstance() {
        if (cache == null) {
            cache = new ImageAdCache();
        }
        return cache;
    }

    @Override
    public void cache(final String url, int width, int height) {
        // The target's width and height set the decode size. With the RESOURCE strategy the disk
        // entry is keyed by that size, so a later display load hits it only when it asks for the
        // same dimensions.
        SimpleTarget target = new SimpleTarget<BitmapDrawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
                QHLogPrinter.i("ImageAdCache.cache", "图片缓存成功:" + url);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                QHLogPrinter.i("ImageAdCache.cache", "图片缓存失败:" + url);
            }
        };
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)//不要缓存到内存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//解码后的图片缓存到磁盘
        // The application context ties the request to the app's lifetime rather than an
        // activity's, so closing a screen doesn't cancel it.
        Glide.with(QHAdSdk.contextOfAdSdk.getApplicationContext())
                .load(url)
                .apply(options)
                .into(target);
    }
}
