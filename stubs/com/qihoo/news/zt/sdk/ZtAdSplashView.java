// Stand-in for the news ad network SDK's splash view (com.qihoo.news.zt.sdk): the network is not
// reached, so load answers with an error (no ad).
package com.qihoo.news.zt.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qihoo.news.zt.base.ZtError;

public class ZtAdSplashView extends FrameLayout {
    private final int sceneId;
    private final int subSceneId;

    private ZtAdSplashView(Activity activity, int sceneId, int subSceneId) {
        super(activity);
        this.sceneId = sceneId;
        this.subSceneId = subSceneId;
    }

    public static ZtAdSplashView with(Activity activity, int sceneId, int subSceneId) {
        return new ZtAdSplashView(activity, sceneId, subSceneId);
    }

    public void load(ZtAdSplashListener listener) {
        if (listener != null) {
            listener.onSplashError(new ZtError(-1, "no ad"));
        }
    }
}
