/*
 * Runs the IoT splash-ad flow through one process-wide singleton. load and loadCache fetch ad
 * lists through a new AdRepository and turn its three outcomes into the two load callbacks; empty
 * and failed results are both reported as code -1. show takes one loaded model and first
 * pre-fetches its image through SplashAdView.cacheAdImage. Only after that download succeeds does
 * it report onFill and build a SplashAdView inside the caller's container, relaying that view's
 * events to the show listener with the model attached. No state is shared between calls besides
 * the singleton itself.
 */
package com.qihoo.sdk.qhadsdk.splash.iot;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

import unnamed.AdLogger;
import unnamed.AdRepository;
import unnamed.ResultCallback;

public class SplashAdHelper {

    /**
     * Results of load and loadCache; onLoadFail always carries code -1 from this class.
     */
    public interface AdInfoLoadListener {
        void onLoadSuccess(List<AdModel> adList);

        void onLoadFail(int code, String message);
    }

    /**
     * Events for one shown ad: onFill after the image is cached and onShow once it is displayed;
     * onClick, onSkip and onTimeOver come from the view, and onError can come from the address
     * check, the cache download or the display load.
     */
    public interface AdInfoShowListener {
        void onFill(AdModel adModel);

        void onShow(AdModel adModel);

        void onClick(AdModel adModel);

        void onTimeOver(AdModel adModel);

        void onSkip(AdModel adModel);

        void onError(AdModel adModel, int code, String message);
    }

    private static final String TAG = "SplashAdHelper";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SplashAdHelper sInstance;

    private SplashAdHelper() {
    }

    public static SplashAdHelper getInstance() {
        if (sInstance == null) {
            synchronized (SplashAdHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (sInstance == null) {
                    sInstance = new SplashAdHelper();
                }
            }
        }

        return sInstance;
    }

    public void load(String posId, AdInfoLoadListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdHelper.load");
        // Without a listener there is nowhere to deliver a result, so no request is made at all.
        if (listener == null) {
            return;
        }

        AdRepository adRepository = new AdRepository();
        adRepository.loadAdData(posId, new ResultCallback<List<AdModel>>() {
            @Override
            public void onSuccess(List<AdModel> data) {
                listener.onLoadSuccess(data);
            }

            @Override
            public void onEmpty() {
                // An empty result is reported as a failure, with a fixed message saying the ad
                // data is empty.
                listener.onLoadFail(-1, "广告信息数据为空");
            }

            @Override
            public void onFail(String message) {
                listener.onLoadFail(-1, message);
            }
        });
    }

    /**
     * Same callback mapping as load, but it calls loadCachedAdData instead of loadAdData.
     */
    public void loadCache(String posId, AdInfoLoadListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdHelper.loadCache");

        if (listener == null) {
            return;
        }

        AdRepository adRepository = new AdRepository();
        adRepository.loadCachedAdData(posId, new ResultCallback<List<AdModel>>() {
            @Override
            public void onSuccess(List<AdModel> data) {
                listener.onLoadSuccess(data);
            }

            @Override
            public void onEmpty() {
                listener.onLoadFail(-1, "广告信息数据为空");
            }

            @Override
            public void onFail(String message) {
                listener.onLoadFail(-1, message);
            }
        });
    }

    public void show(AdModel adModel, Activity activity, ViewGroup container, AdInfoShowListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "SplashAdHelper.show");

        // adModel is dereferenced before any check, so it must be non-null; a null listener is
        // allowed and only silences the callbacks.
        AdModel.AdInfo adInfo = adModel.getAdInfo();
        String address = null;
        // Only an image asset yields an address; another asset type, or a missing info or asset,
        // leaves address null and ends in onError.
        if (adInfo != null && adInfo.getAsset() != null && adInfo.getAsset().isImage()) {
            address = adInfo.getAsset().getAddress();
        }

        if (TextUtils.isEmpty(address)) {
            if (listener != null) {
                listener.onError(adModel, -1, "广告资源地址无效");
            }
            return;
        }

        // Copied into a variable that is never reassigned so the anonymous listener can capture
        // it; address itself is reassigned above.
        String resUrl = address;
        // The image goes into Glide's cache first, so the view built in onDownload can load it
        // from there; if the download fails, nothing is added to the container.
        SplashAdView.cacheAdImage(activity, address, new SplashAdView.SplashAdViewCacheListener() {
            @Override
            public void onDownload() {
                if (listener != null) {
                    listener.onFill(adModel);
                }
                // Calls the private five-argument overload, not this method, so the download is
                // not repeated.
                show(adModel, activity, container, listener, resUrl);
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(adModel, -1, "广告资源下载失败：" + message);
                }
            }
        });
    }

    public void stop() {
    }

    /**
     * Each call adds a new SplashAdView to container, so container must be non-null. The view's
     * events map one-to-one onto the listener with adModel added, and its load errors reuse the
     * download-failure message prefix.
     */
    private void show(AdModel adModel, Activity activity, ViewGroup container, AdInfoShowListener listener, String adImgUrl) {
        SplashAdView splashAdView = new SplashAdView(activity);
        container.addView(splashAdView);
        splashAdView.showAd(adImgUrl, new SplashAdView.SplashAdViewListener() {

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow(adModel);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (listener != null) {
                    listener.onError(adModel, -1, "广告资源下载失败：" + errorMsg);
                }
            }

            @Override
            public void onTimeOver() {
                if (listener != null) {
                    listener.onTimeOver(adModel);
                }
            }

            @Override
            public void onSkip() {
                if (listener != null) {
                    listener.onSkip(adModel);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick(adModel);
                }
            }
        });
    }
}
