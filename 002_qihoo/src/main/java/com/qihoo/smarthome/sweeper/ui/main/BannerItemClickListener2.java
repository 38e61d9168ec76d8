package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

import com.stx.xhb.xbanner.XBanner;

/**
 * Fills one banner page for the fragment: the page view shows the ad image of its model.
 */
final class BannerItemClickListener2 implements XBanner.XBannerAdapter {

    private final BannerFragment fragment;

    private BannerItemClickListener2(final BannerFragment fragment) {
        this.fragment = fragment;
    }

    public static XBanner.XBannerAdapter create(final BannerFragment fragment) {
        return new BannerItemClickListener2(fragment);
    }

    @Override
    public void loadBanner(
            final XBanner banner,
            final Object  model,
            final View    view,
            final int     position) {
        fragment.loadBanner(banner, model, view, position);
    }
}
