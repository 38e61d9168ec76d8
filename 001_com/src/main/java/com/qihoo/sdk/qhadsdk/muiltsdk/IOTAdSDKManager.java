/*
 * Shows a splash ad from this SDK's own ad native over an activity and maps its events onto a
 * QHMultiAd.IMultiAdCallback. show either uses a default splash parameter or takes one from the
 * caller, starts a trace, and asks a factory-created native to load within the timeout. The load
 * listener then installs an interaction listener and attaches the splash view. The trace is
 * stopped on a load exception, a null ad, a click, a skip or a time-over.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdErrorCode;
import com.qihoo.sdk.qhadsdk.QHAdNative;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHCommonAdParam;
import com.qihoo.sdk.qhadsdk.QHSplashAd;
import com.qihoo.sdk.qhadsdk.core.QHAdManagerFactory;
import unnamed.AdTrace;


public class IOTAdSDKManager {

    public static volatile IOTAdSDKManager instance;

    public static IOTAdSDKManager getInstance() {
        if (instance == null) {
            instance = new IOTAdSDKManager();
        }
        return instance;
    }


    private void showInnerAd(final Activity activity, final QHMultiAd.IMultiAdCallback callback, int timeout, final QHCommonAdParam adParam) {
        // The factory is obtained with the SDK's stored context, while the native is created for
        // the activity; timeout is passed straight to loadSplashAd.
        QHAdManagerFactory.getInstance(QHAdSdk.contextOfAdSdk).createAdNative(activity).loadSplashAd(adParam, new QHAdNative.SplashAdListener() {
            @Override
            public void onException(int errorCode, String message) {
                AdTrace.stop();


                if (callback != null) {
                    callback.onException(errorCode, message);
                }
            }

            @Override
            public void onSplashAdLoad(QHSplashAd ad) {
                // A null ad is reported as error 1001 with its mapped message.
                if (ad == null) {
                    AdTrace.stop();
                    if (callback != null) {
                        callback.onException(1001, QHAdErrorCode.map.get(1001));
                    }

                    return;
                }
                // The interaction listener is set before the view is attached, so it is in place
                // when the view can first appear. A show forwards onAdShow, a click forwards the
                // TYPE_AD_IOT value with the jump info, and a skip or time-over both close.
                ad.setSplashInteractionListener(new QHSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, String fromType) {

                        if (callback != null) {
                            callback.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, QHSplashAd.QhJumpInfo info) {
                        AdTrace.stop();

                        if (callback != null) {
                            callback.onAdClicked(AdType.TYPE_AD_IOT.getValue(), info);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        AdTrace.stop();

                        if (callback != null) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        AdTrace.stop();

                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                });

                View splashView = ad.getSplashView();
                // A null view or a finishing activity is reported as 1001; otherwise the view
                // fills the content area at bottom gravity.
                if (null != splashView && !activity.isFinishing()) {
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.BOTTOM;
                    activity.addContentView(splashView, params);

                } else {
                    if (callback != null) {
                        callback.onException(1001, QHAdErrorCode.map.get(1001));
                    }

                }
            }
        }, timeout);
    }


    /**
     * Builds a default splash parameter with QHCommonAdParam.createSplashAdParamBuilder and
     * delegates to the four-argument overload.
     */
    public void show(final Activity activity, final QHMultiAd.IMultiAdCallback callback, int timeout) {
        AdTrace.start("InnerAdSDKManager.show");
        show(activity, callback, timeout, QHCommonAdParam.createSplashAdParamBuilder().build());
    }


    public void show(final Activity activity, final QHMultiAd.IMultiAdCallback callback, int timeout, final QHCommonAdParam adParam) {
        AdTrace.start("InnerAdSDKManager.show");
        showInnerAd(activity, callback, timeout, adParam);
    }
}
