/*
 * Presents a business SDK splash view as a QHSplashAd. Callers set adView and isHalf before
 * calling getSplashView. In half mode it inflates a logo layout, shows the logo area with the SDK
 * slogan drawable, hides the countdown, and places adView inside fl_ad so it fills it. Otherwise
 * it returns adView itself. The interaction listener passed in is ignored.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.news.zt.sdk.ZtAdSplashView;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHSplashAd;
import com.qihoo.sdk.qhadsdk.R;

public class QhBusinessSplashAd implements QHSplashAd {
    public final Activity activity;

    public boolean isHalf;
    public ZtAdSplashView adView;

    public ViewGroup rl_ad;
    public View rl_logoinfo;
    public ImageView iv_business_logo;
    public TextView tv_countdown;

    public QhBusinessSplashAd(Activity activity) {
        this.activity = activity;
    }

    public void setIsHalf(boolean isHalf) {
        this.isHalf = isHalf;
    }

    public void setAdView(ZtAdSplashView adView) {
        this.adView = adView;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {

    }

    @Override
    public View getSplashView() {

        // Each half-mode call inflates a new header and adds the same adView to it. adView must
        // not already have a parent, or ViewGroup.addView throws IllegalStateException.
        if (isHalf) {
            View headerView = View.inflate(activity, R.layout.view_business_splash_logo, null);

            rl_ad = headerView.findViewById(R.id.fl_ad);
            rl_logoinfo = headerView.findViewById(R.id.rl_logoinfo);
            iv_business_logo = headerView.findViewById(R.id.iv_business_logo);
            tv_countdown = headerView.findViewById(R.id.tv_countdown);

            rl_logoinfo.setVisibility(View.VISIBLE);
            tv_countdown.setVisibility(View.GONE);

            iv_business_logo.setImageDrawable(getLogoImage());
            rl_ad.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            return headerView;
        }
        return adView;
    }

    public Drawable getLogoImage() {
        return QHAdSdk.qHAdConfig.getSloganDrawable();
    }
}
