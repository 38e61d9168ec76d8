// Stand-in for the Ubix ad network SDK's splash callbacks (com.ubixnow.adtype.splash.api).
package com.ubixnow.adtype.splash.api;

import com.ubixnow.core.api.UMNError;

public interface UMNSplashListener {
    void onAdClicked();

    void onAdDismiss(boolean skipped);

    void onAdExposure();

    void onAdLoadSuccess(UMNSplashInfo info);

    void onError(UMNError error);

    void showError(UMNError error);
}
