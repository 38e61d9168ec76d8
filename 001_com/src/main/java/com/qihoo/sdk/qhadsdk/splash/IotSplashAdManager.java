/*
 * Shows a splash ad that SplashAdHelper renders and that comes from the IOT ad source. With an
 * AdModel already supplied, it reports fill and shows the ad at once. Otherwise it loads the ad
 * list for positionId and uses the first entry whose getIsExternal() equals AD_TYPE_IOT. showAd
 * attaches a full-screen SplashAdLayout to the activity and hands its container to the helper. The
 * helper's events are then passed on to the base manager's handlers. The two listener fields keep
 * the load and show listeners referenced until destroy.
 */
package com.qihoo.sdk.qhadsdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConst.AD_INFO_EXTERNAL;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.splash.iot.SplashAdHelper;

import java.util.List;

import unnamed.AdLogger;

public class IotSplashAdManager extends BaseSplashAdManager {
    private static final String TAG = "IotSplashAdManager";

    /**
     * Holds the listener given to SplashAdHelper.load, so it stays referenced while the load runs.
     */
    private SplashAdHelper.AdInfoLoadListener loadListener;
    /**
     * Holds the listener given to SplashAdHelper.show, so it stays referenced while the ad is
     * displayed.
     */
    private SplashAdHelper.AdInfoShowListener showListener;

    /**
     * Runs the base cleanup first and then drops both helper listeners.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (loadListener != null) loadListener = null;
        if (showListener != null) showListener = null;
    }

    /**
     * showAd reads the adModel field, not this parameter. With a supplied model, fill is reported
     * before display. With null, nothing is shown until the load finishes.
     */
    @Override
    public void show(Activity activity, QHSplashAdConfig config, QHSplashAd.SplashAdCallback callback, AdModel adModel) {
        super.show(activity, config, callback, adModel);
        if (adModel == null) {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".show" + ", 广告源为空，重新加载显示");
            show(activity);
        } else {
            AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".show" + ", 广告源不为空，直接显示");
            onFill();
            showAd(activity);
        }
    }
    
    /**
     * Starts a load for positionId. A helper failure becomes onError(-1) with the helper's code in
     * front of the message, so code 5 gives "5: " followed by the failure text.
     */
    private void show(Activity activity) {
        loadListener = new SplashAdHelper.AdInfoLoadListener() {
            @Override
            public void onLoadFail(int code, String msg) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onLoadFail");
                IotSplashAdManager.this.onError(-1, code + ": 加载广告数据失败");
            }

            @Override
            public void onLoadSuccess(List<AdModel> adModels) {
                AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onLoadSuccess");
                if (adModels != null && !adModels.isEmpty()) {
                    // Show the first external ad of the list; none found means nothing is shown
                    for (AdModel adModel : adModels) {
                        // For a list [null, entry of another external type, IOT entry], the third
                        // entry is chosen. It is stored in the field before onFill and showAd,
                        // because showAd reads the field.
                        if (adModel != null && adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_IOT){
                            IotSplashAdManager.this.adModel = adModel;
                            onFill();
                            showAd(activity);
                            return;
                        }
                    }
                    IotSplashAdManager.this.onError(-1, "广告列表为空");
                } else {
                    // An empty or null list is an error, and so is a non-empty list with no
                    // external entry.
                    IotSplashAdManager.this.onError(-1, "广告列表为空");
                }
            }
        };
        load(positionId, loadListener);
    }
    
    /**
     * With no callback it returns without reporting anything. Display problems use code -2, while
     * load problems in show(Activity) use -1.
     */
    private void showAd(Activity activity) {
        QHSplashAd.SplashAdCallback callback = getCallback();
        if (callback == null) {
            return;
        }
        if (adModel == null) {
            onError(-2, "广告信息为空");
            return;
        }
        AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".adModel: " + adModel);
        // Only IOT entries are displayed here. Any other model ends with onError(-2).
        if (adModel.getIsExternal() == AD_INFO_EXTERNAL.AD_TYPE_IOT) {
            // Checked before any view is created, so no layout is added to an activity that is
            // finishing or destroyed.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                onError(-2, "广告Activity已关闭，无法展示广告");
                return;
            }
            // The layout covers the activity content with MATCH_PARENT in both directions. The
            // helper renders the ad into the container inside it.
            final SplashAdLayout adSplashLayout = createAdLayout(activity, callback);
            activity.addContentView(adSplashLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adSplashLayout.invalidate();
            ViewGroup container = adSplashLayout.getAdContainer();

            showListener = new SplashAdHelper.AdInfoShowListener() {
                @Override
                public void onClick(AdModel adModel) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onClick");
                    // Builds the jump info from the ad's jump url, type and parameter. This reads
                    // getAdInfo() with no null check.
                    QHAdSdk.QHAdJumpInfo info = new QHAdSdk.QHAdJumpInfo();
                    info.url = adModel.getAdInfo().getJumpUrl();
                    info.action = adModel.getAdInfo().getJumpType();
                    info.data = adModel.getAdInfo().getJumpParam();
                    IotSplashAdManager.this.onClick(info);
                }

                @Override
                public void onError(AdModel adModel, int code, String msg) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onError");
                    IotSplashAdManager.this.onError(code, msg);
                }

                @Override
                public void onFill(AdModel adModel) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onFill");
                    // Reports fill to the base manager and then sets the attached layout visible.
                    IotSplashAdManager.this.onFill();
                    adSplashLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onShow(AdModel adModel) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onShow");
                    IotSplashAdManager.this.onShow();
                }

                @Override
                public void onSkip(AdModel adModel) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onSkip");
                    IotSplashAdManager.this.onSkip();
                }

                @Override
                public void onTimeOver(AdModel adModel) {
                    AdLogger.logInfo(AdLogger.LogTags.splashTag, TAG + ".onClose");
                    // The helper's time-over event is passed on as onTimeOver.
                    IotSplashAdManager.this.onTimeOver();
                }
            };
            SplashAdHelper.getInstance().show(adModel, activity, container, showListener);
        } else {
            onError(-2, "此广告是外广配置");
        }
    }

    /**
     * Returns a fixed source string, and the next two methods return the IOT ad type value and the
     * class tag.
     */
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

    private void load(String adPositionId, SplashAdHelper.AdInfoLoadListener listener) {
        // Reports the request before asking the helper, so the request event comes before any load
        // result.
        onRequest();
        SplashAdHelper.getInstance().load(adPositionId, listener);
    }
}
