/*
 * Loads interstitial ad data and shows one ad. load fetches the AdModel list for an ad key through
 * AdRepository and passes the result to the caller. show picks the ad's image address, preloads it
 * with InterstitialAdDialog.cacheAdImage, and opens the dialog only after that download succeeds.
 * A successful show reports onFill, then onShow or onError from the dialog's own load, then
 * onClick or onClose. The singleton keeps no per-call state.
 */
package com.qihoo.sdk.qhadsdk.interstitial.iot;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

import unnamed.AdLogger;
import unnamed.AdRepository;
import unnamed.ResultCallback;

/**
 * <br/><b>类的名称</b>：InterstitialAdHelper
 * <br/><b>类的描述</b>：插屏广告对外辅助类
 */
public class InterstitialAdHelper {
    private static final String TAG = "InterstitialAdHelper";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static InterstitialAdHelper sInstance;

    public static InterstitialAdHelper getInstance() {
        if (sInstance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialAdHelper();
                }
            }
        }
        return sInstance;
    }

    private InterstitialAdHelper() {

    }

    public void load(String adKey, AdInfoLoadListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdHelper.load");
        // Without a listener the result has nowhere to go, so no request is made.
        if (listener == null) {
            return;
        }
        AdRepository adRepo = new AdRepository();
        adRepo.loadAdData(adKey, new ResultCallback<List<AdModel>>() {
            @Override
            public void onSuccess(List<AdModel> data) {
                listener.onLoadSuccess(data);
            }

            @Override
            public void onEmpty() {
                // Empty data and failure both use code -1; only the message tells them apart.
                listener.onLoadFail(-1, "广告信息数据为空");
            }

            @Override
            public void onFail(String msg) {
                listener.onLoadFail(-1, msg);
            }
        });
    }

    /**
     * Unlike load, this accepts a null listener; every callback below is guarded.
     */
    public void show(AdModel adModel, Activity activity, AdInfoShowListener listener) {
        AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "InterstitialAdHelper.show");
        AdModel.AdInfo adInfo = adModel.getAdInfo();
        String url = null;
        // Only an image asset with a non-empty address goes on; a missing info or asset, or
        // another asset type, leaves url null and ends in onError.
        if (adInfo != null && adInfo.getAsset() != null && adInfo.getAsset().isImage()) {
            url = adInfo.getAsset().getAddress();
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(adModel, -1, "广告资源地址无效");
            }
            return;
        }
        // url is assigned twice, so it is not effectively final; the anonymous listener captures
        // this copy instead.
        String resUrl = url;
        InterstitialAdDialog.cacheAdImage(activity, url, new InterstitialAdDialog.PopAdViewCacheListener() {
            @Override
            public void onDownload() {
                if (listener != null) {
                    listener.onFill(adModel);
                }
                // The dialog opens only once the image is cached; a download failure reports
                // onError and opens nothing.
                show(adModel, activity, listener, resUrl);
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(adModel, -1, "广告资源下载失败：" + msg);
                }
            }
        });
    }

    /**
     * The url and listener must be set before dialog.show(), because the first show runs onCreate,
     * which starts the load from that url.
     */
    private void show(AdModel adModel, Activity activity, AdInfoShowListener listener, String resUrl) {
        InterstitialAdDialog dialog = new InterstitialAdDialog(activity);
        dialog.setResUrl(resUrl);
        dialog.setAdViewListener(new InterstitialAdDialog.PopAdViewListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow(adModel);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(adModel, -1, "广告资源下载失败：" + msg);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick(adModel);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose(adModel);
                }
            }
        });
        dialog.show();
    }

    public interface AdInfoLoadListener {
        void onLoadSuccess(List<AdModel> adModels);

        void onLoadFail(int errorCode, String msg);
    }

    public interface AdInfoShowListener {
        void onFill(AdModel adModel);

        void onShow(AdModel adModel);

        void onError(AdModel adModel, int errorCode, String msg);

        void onClick(AdModel adModel);

        void onClose(AdModel adModel);
    }
}
