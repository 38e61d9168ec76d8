// Stand-in for the Ubix ad network SDK's interstitial callbacks (com.ubixnow.adtype.interstital.api).
package com.ubixnow.adtype.interstital.api;

import com.ubixnow.core.api.UMNError;
import com.ubixnow.core.bean.UMNAdInfo;

public interface UMNInterstitalListener {
    void showError(UMNError error);

    void onAdLoadSuccess(UMNAdInfo info);

    void onAdExposure();

    void onAdClicked();

    void onAdDismiss();

    void onError(UMNError error);
}
