// Stand-in for the Ubix ad network SDK's interstitial (com.ubixnow.adtype.interstital.api): the
// network is not reached, so loadAd answers with an error (no ad).
package com.ubixnow.adtype.interstital.api;

import android.app.Activity;

import com.ubixnow.core.api.UMNError;

public class UMNInterstitalAd {
    private UMNInterstitalListener listener;

    public UMNInterstitalAd(Activity activity, UMNInterstitalParams params, UMNInterstitalListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(new UMNError("-1", "no ad"));
        }
    }

    public void show(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
