/*
 * Pop-up SplashAdView variant with a fixed 275 by 460 dp ad area, no logo, and a countdown shown
 * in seconds. The view is its own click listener for the ad image, the close button and the layout
 * root; onClick dispatches by view identity. Timeout, ad click and skip each run the superclass
 * handling first and then detach the view from its parent through removeSelf.
 */
package com.qihoo.sdk.qhadsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.sdk.qhadsdk.util.DisplayUtils;
import unnamed.AdLogger;

public class PopAdView extends SplashAdView implements View.OnClickListener {
    public PopAdView(Context context) {
        super(context);
    }

    public PopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateCountdownText(int timeLeft) {
        // For example, timeLeft 3 shows 3秒.
        countdownView.setText(timeLeft + "秒");
    }

    @Override
    public void loadAd() {
        adImageView.setOnClickListener(this);
        super.loadAd();
    }

    @Override
    public void notifyTimeOver() {
        super.notifyTimeOver();
        // The superclass runs its timeout handling first, and the view is detached afterwards.
        removeSelf();
    }

    @Override
    public void handleAdClick() {
        super.handleAdClick();
        removeSelf();
    }

    /**
     * This is assigned in getLayoutId and is null until that runs. onClick compares clicks against
     * it.
     */
    public View closeView;

    @Override
    public View getLayoutId() {
        View pop_ad = inflate(getContext(), com.qihoo.sdk.qhadsdk.R.layout.view_pop_ad, null);
        // A listener on the root makes it clickable, so taps on empty parts of the pop are
        // consumed here and only logged as blank taps.
        pop_ad.setOnClickListener(this);
        closeView = pop_ad.findViewById(com.qihoo.sdk.qhadsdk.R.id.iv_close);
        closeView.setOnClickListener(this);
        return pop_ad;
    }

    @Override
    public int getShowAdViewWidth() {
        return DisplayUtils.dp2px(275);
    }

    @Override
    public int getShowAdViewHeight() {
        return DisplayUtils.dp2px(460);
    }

    @Override
    public void skipAd() {
        super.skipAd();
        removeSelf();
    }

    @Override
    public Drawable getLogoImage() {
        return null;
    }

    public final void removeSelf() {
        // removeSelf is null-safe, so a second call after the view is already detached does
        // nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == adImageView) {
            AdLogger.logInfo(SplashAdView.TAG, "点击广告");
            handleAdClick();
        } else if (v == closeView) {
            AdLogger.logInfo(SplashAdView.TAG, "点击关闭");
            skipAd();
        } else {
            AdLogger.logInfo(SplashAdView.TAG, "点击空白");
        }
    }
}
