// Stand-in for the news ad network SDK's interstitial load callbacks (com.qihoo.news.zt.base.l).
package com.qihoo.news.zt.base.l;

import com.qihoo.news.zt.base.ZtError;

public abstract class ZtIntersAdLoadListenerAdapter {
    public void onIntersAdLoad() {
    }

    public void onIntersAdLoadError(ZtError error) {
    }
}
