/*
 * Full-screen SplashAdView variant. It supplies the view_splash_full layout, sizes the ad area to
 * the whole display, and takes its logo from SloganHelp's no-slogan drawable instead of the SDK
 * slogan.
 */
package com.qihoo.sdk.qhadsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.sdk.qhadsdk.data.SloganHelp;

import com.qihoo.sdk.qhadsdk.util.DisplayUtils;

public class FullSplashAdView extends SplashAdView {
    public FullSplashAdView(Context context) {
        super(context);
    }

    public FullSplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSplashAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Despite its name, this returns a freshly inflated View, not a resource id, on every call.
     */
    @Override
    public View getLayoutId() {
        return inflate(getContext(), com.qihoo.sdk.qhadsdk.R.layout.view_splash_full, null);
    }

    @Override
    public int getShowAdViewWidth() {
        return DisplayUtils.getDisplayWidth(getContext());
    }

    @Override
    public int getShowAdViewHeight() {
        return DisplayUtils.getDisplayHeight(getContext());
    }

    @Override
    public Drawable getLogoImage() {
        return SloganHelp.getNoSloganDrawable(getContext());
    }
}
