// Stand-in for the Ubix ad network SDK's splash ad (com.ubixnow.adtype.splash.api): the network is
// not reached, so loadAd answers with an error (no ad).
package com.ubixnow.adtype.splash.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.ubixnow.core.api.UMNError;

public class UMNSplashAd {
    private UMNSplashListener listener;

    public UMNSplashAd(Activity activity, UMNSplashParams params, UMNSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(new UMNError("-1", "no ad"));
        }
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
        listener = null;
    }
}
