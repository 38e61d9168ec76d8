package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

import com.stx.xhb.xbanner.XBanner;

/**
 * Banner click listener bound to one fragment; forwards banner, model, view and position
 * unchanged.
 */
final class BannerItemClickListener2 implements XBanner.c {

    private final BannerFragment fragment;

    private BannerItemClickListener2(final BannerFragment fragment) {
        this.fragment = fragment;
    }

    public static XBanner.c create(final BannerFragment fragment) {
        return new BannerItemClickListener2(fragment);
    }

    @Override
    public void a(
            final XBanner banner,
            final Object  model,
            final View    view,
            final int     position) {
        BannerFragment.onBannerItemClick(fragment, banner, model, view, position);
    }
}
