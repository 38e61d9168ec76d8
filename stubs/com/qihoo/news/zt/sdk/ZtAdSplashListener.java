// Stand-in for the news ad network SDK's splash callbacks (com.qihoo.news.zt.sdk).
package com.qihoo.news.zt.sdk;

import com.qihoo.news.zt.base.ZtError;

public interface ZtAdSplashListener {
    void onSplashClick();

    void onSplashEnd(int reason);

    void onSplashError(ZtError error);

    void onSplashImageReady(ZtAdSplashView view);

    void onSplashLoad(ZtAdSplashView view, boolean isSupportTwist);

    void onSplashSkip();
}
