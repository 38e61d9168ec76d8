/*
 * SplashAdView variant that keeps a strip below the ad for the SDK slogan logo. The ad height is
 * the display height minus the pixels DisplayUtils.dp2px gives for 100. loadAd picks the click
 * target from jumpInfo before the superclass loads the ad.
 */
package com.qihoo.sdk.qhadsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.sdk.qhadsdk.QHAdSdk;

import com.qihoo.sdk.qhadsdk.util.DisplayUtils;

public class LogoSplashAdView extends SplashAdView {
    public LogoSplashAdView(Context context) {
        super(context);
    }

    public LogoSplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoSplashAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayoutId() {
        return inflate(getContext(), com.qihoo.sdk.qhadsdk.R.layout.view_splash_logo, null);
    }

    @Override
    public int getShowAdViewWidth() {
        return DisplayUtils.getDisplayWidth(getContext());
    }

    @Override
    public int getShowAdViewHeight() {
        // The width spans the whole display, but 100dp is subtracted from the height to leave room
        // for the logo in view_splash_logo.
        return DisplayUtils.getDisplayHeight(getContext()) - DisplayUtils.dp2px(100);
    }

    @Override
    public Drawable getLogoImage() {
        return QHAdSdk.qHAdConfig.getSloganDrawable();
    }

    @Override
    public void loadAd() {
        // jumpInfo must be non-null here. When _switch is 1, only the next button is clickable and
        // it shows jumpInfo.desc. Any other value hides the button and makes the ad image itself
        // clickable.
        if (jumpInfo._switch == 1) {
            gotoNextButton.setVisibility(VISIBLE);
            nextShowView.setText(jumpInfo.desc);
            gotoNextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdClick();
                }
            });
        } else {
            gotoNextButton.setVisibility(GONE);
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdClick();
                }
            });
        }
        // The listeners are set before super.loadAd so they are in place when the base class loads
        // the ad.
        super.loadAd();
    }
}
