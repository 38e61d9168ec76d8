// Stand-in for the news ad network SDK's entry (com.qihoo.news.zt.sdk.ZtAdSDK), an ad service that
// is not rebuilt: init keeps the settings and completes at once.
package com.qihoo.news.zt.sdk;

import android.os.Bundle;

import com.qihoo.news.zt.base.l.ZtInitListener;

public class ZtAdSDK {
    private static final ZtAdSDK instance = new ZtAdSDK();
    private Bundle initBundle;

    public static ZtAdSDK getInstance() {
        return instance;
    }

    public void init(Bundle initBundle, ZtInitListener listener) {
        this.initBundle = initBundle;
        if (listener != null) {
            listener.onInitComplete();
        }
    }
}
