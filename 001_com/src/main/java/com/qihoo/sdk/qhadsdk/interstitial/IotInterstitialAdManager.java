/*
 * Shows an interstitial whose model comes from InterstitialAdHelper. When show receives a model it
 * displays it at once. When it receives none, the helper loads the list for the position id, the
 * first model is taken and reported as a fill, and then it is displayed. showAd checks the
 * callback, the model, the source flag, the activity and the destroy state in that order. It then
 * hands the model to the helper with a listener that forwards each helper event to the base class
 * hooks, which apply the timeout and single-result rules.
 */
package com.qihoo.sdk.qhadsdk.interstitial;

import android.app.Activity;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_INFO_EXTERNAL;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.interstitial.iot.InterstitialAdHelper;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

import unnamed.AdLogger;

public class IotInterstitialAdManager extends BaseInterstitialAdManager {
    private static final String TAG = "IotInterstitialAdManager";
    private InterstitialAdHelper.AdInfoShowListener showListener;
    private InterstitialAdHelper.AdInfoLoadListener loadListener;

    @Override
    public String getAdSource() {
        return "source_iot";
    }

    @Override
    public int getAdType() {
        return AdType.TYPE_AD_IOT.getValue();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns silently when no callback is set, so nothing is reported in that case; every other
     * failed check goes through onError with code -2.
     */
    private void showAd(Activity activity) {
        if (getCallback() == null) {
            return;
        }
        if (adModel == null) {
            onError(-2, "广告信息为空");
            return;
        }
        // Only models with getIsExternal() equal to AD_TYPE_IOT are shown by this manager.
        if (adModel.getIsExternal() != AD_INFO_EXTERNAL.AD_TYPE_IOT) {
            onError(-2, "此广告是外广配置");
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            onError(-2, "广告Activity已关闭，无法展示广告");
            return;
        }
        if (isDestroyed) {
            onError(-2, "广告已销毁，不再展示广告");
            return;
        }
        showListener = new InterstitialAdHelper.AdInfoShowListener() {
            @Override
            public void onClick(AdModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onClick");
                QHAdSdk.QHAdJumpInfo jumpInfo = new QHAdSdk.QHAdJumpInfo();
                // The jump data is read from the model the helper passes back, not from the
                // adModel field.
                jumpInfo.url = model.getAdInfo().getJumpUrl();
                jumpInfo.action = model.getAdInfo().getJumpType();
                jumpInfo.data = model.getAdInfo().getJumpParam();
                IotInterstitialAdManager.this.onClick(jumpInfo);
            }

            @Override
            public void onClose(AdModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onClose");
                IotInterstitialAdManager.this.onClose();
            }

            @Override
            public void onError(AdModel model, int errorCode, String errorMsg) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onError");
                IotInterstitialAdManager.this.onError(errorCode, errorMsg);
            }

            @Override
            public void onFill(AdModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onFill");
                IotInterstitialAdManager.this.onFill();
            }

            @Override
            public void onShow(AdModel model) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onShow");
                IotInterstitialAdManager.this.onShow();
            }
        };
        InterstitialAdHelper.getInstance().show(adModel, activity, showListener);
    }

    /**
     * After the base class cancels the timeout, this drops the manager's references to both
     * listeners.
     */
    public void destroy() {
        super.destroy();
        if (loadListener != null) {
            loadListener = null;
        }
        if (showListener != null) {
            showListener = null;
        }
    }

    /**
     * onRequest arms the timeout before the helper starts, so a load that never answers still ends
     * in a 7001 error.
     */
    public void load(String positionId, InterstitialAdHelper.AdInfoLoadListener loadRecurlyListener) {
        this.onRequest();
        InterstitialAdHelper.getInstance().load(positionId, loadRecurlyListener);
    }

    public void show(Activity activity, QHInterstitialAdConfig config, QHInterstitialAd.InterstitialAdCallback callback, AdModel inAdModel) {
        // The base call stores inAdModel into adModel and resets the flags, so the null check
        // below sees the model passed in.
        super.show(activity, config, callback, inAdModel);
        if (adModel == null) {
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".show, 广告源为空，重新加载显示");
            show(activity);
        } else {
            AdLogger.logInfo(AdLogger.LogTags.interstitialTag, TAG + ".show, 广告源不为空，直接显示");
            showAd(activity);
        }
    }

    private void show(Activity activity) {
        loadListener = new InterstitialAdHelper.AdInfoLoadListener() {

            @Override
            public void onLoadFail(int errorCode, String errorMessage) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onLoadFail");
                // The helper's own code goes only into the message text; the callback always
                // receives -1.
                IotInterstitialAdManager.this.onError(-1, errorCode + ": 加载广告数据失败");
            }

            @Override
            public void onLoadSuccess(List<AdModel> list) {
                AdLogger.logInfo(AdLogger.LogTags.interstitialTag, "IotInterstitialAdManager.onLoadSuccess");
                // A null or empty list is treated as a failure with code -1.
                if (list == null || list.isEmpty()) {
                    IotInterstitialAdManager.this.onError(-1, "广告列表为空");
                    return;
                }
                // Only the first model is used; any others in the list are ignored.
                AdModel model = list.get(0);
                // Stored before onFill and showAd, because showAd and recordAdShowTimes read the
                // field, not the local variable.
                IotInterstitialAdManager.this.adModel = model;
                // onFill cancels the timeout and reports the load but leaves isReturn unset, so a
                // check that fails in showAd can still report an error after the fill.
                IotInterstitialAdManager.this.onFill();
                IotInterstitialAdManager.this.showAd(activity);
            }

        };
        // The base show set positionId from the config's IoT position id.
        load(this.positionId, loadListener);
    }

}
