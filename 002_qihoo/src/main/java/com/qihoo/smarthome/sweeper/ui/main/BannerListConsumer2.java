package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Passes loaded ad entries to the banner fragment; the list is delivered as emitted.
 */
final class BannerListConsumer2 implements io.reactivex.c.g {
    private final BannerFragment fragment;

    private BannerListConsumer2(BannerFragment bannerFragment) {
        this.fragment = bannerFragment;
    }

    public static io.reactivex.c.g create(BannerFragment fragment) {
        return new BannerListConsumer2(fragment);
    }

    @Override
    public void accept(Object x) {
        fragment.onAdInfosLoaded((List) x);
    }
}
