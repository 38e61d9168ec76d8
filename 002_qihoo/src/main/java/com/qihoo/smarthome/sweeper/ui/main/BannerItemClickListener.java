/*
 * Adapts the banner widget's item-click callback into a call on one BannerFragment, which is the
 * only state it holds, so the fragment needs no inner listener class.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

import com.stx.xhb.xbanner.XBanner;

final class BannerItemClickListener implements XBanner.OnItemClickListener {
    private final BannerFragment fragment;

    private BannerItemClickListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    public static XBanner.OnItemClickListener create(BannerFragment fragment) {
        return new BannerItemClickListener(fragment);
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        // All four callback arguments are passed through unchanged.
        fragment.onBannerItemClick(banner, model, view, position);
    }
}
