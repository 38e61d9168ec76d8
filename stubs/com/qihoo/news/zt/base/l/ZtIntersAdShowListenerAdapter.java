// Stand-in for the news ad network SDK's interstitial show callbacks (com.qihoo.news.zt.base.l).
package com.qihoo.news.zt.base.l;

import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.base.m.ZtAdDataModel;

public abstract class ZtIntersAdShowListenerAdapter {
    public void onIntersAdShow(ZtAdDataModel model) {
    }

    public void onIntersAdShowError(ZtError error) {
    }

    public void onIntersAdClick(ZtAdDataModel model) {
    }

    public void onIntersAdClose(ZtAdDataModel model) {
    }

    public void onIntersAdPlayFinish(ZtAdDataModel model) {
    }
}
