// Stand-in for the Ubix ad network SDK's entry (com.ubixnow.core.api.UMNAdManager), an ad service
// that is not rebuilt: it keeps its settings and serves no ad.
package com.ubixnow.core.api;

import android.content.Context;

public class UMNAdManager {
    private static final UMNAdManager instance = new UMNAdManager();
    private static String localStrategyAssetPath;
    private UMNAdConfig config;

    public static UMNAdManager getInstance() {
        return instance;
    }

    public static void setLocalStrategyAssetPath(String path) {
        localStrategyAssetPath = path;
    }

    public void init(Context context, UMNAdConfig config) {
        this.config = config;
    }
}
