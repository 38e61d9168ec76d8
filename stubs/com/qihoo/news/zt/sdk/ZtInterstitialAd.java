// Stand-in for the news ad network SDK's interstitial (com.qihoo.news.zt.sdk): the network is not
// reached, so a load answers with an error (no ad) and nothing is ever cached to show.
package com.qihoo.news.zt.sdk;

import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.base.l.ZtIntersAdLoadListenerAdapter;
import com.qihoo.news.zt.base.l.ZtIntersAdShowListenerAdapter;

public class ZtInterstitialAd {
    private final int sceneId;
    private final int subSceneId;

    private ZtInterstitialAd(int sceneId, int subSceneId) {
        this.sceneId = sceneId;
        this.subSceneId = subSceneId;
    }

    public static ZtInterstitialAd with(int sceneId, int subSceneId) {
        return new ZtInterstitialAd(sceneId, subSceneId);
    }

    public void load(ZtIntersAdLoadListenerAdapter listener) {
        if (listener != null) {
            listener.onIntersAdLoadError(new ZtError(-1, "no ad"));
        }
    }

    public void show(ZtIntersAdShowListenerAdapter listener) {
        if (listener != null) {
            listener.onIntersAdShowError(new ZtError(-1, "no ad"));
        }
    }

    public static void removeCache(int sceneId, int subSceneId) {
    }

    public static void release() {
    }
}
