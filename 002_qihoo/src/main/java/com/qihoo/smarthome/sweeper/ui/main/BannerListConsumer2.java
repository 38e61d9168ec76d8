package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Saves each loaded ad list to the banner cache before it is shown.
 */
final class BannerListConsumer2 implements io.reactivex.functions.Consumer {
    private final BannerFragment fragment;

    private BannerListConsumer2(BannerFragment bannerFragment) {
        this.fragment = bannerFragment;
    }

    public static io.reactivex.functions.Consumer create(BannerFragment fragment) {
        return new BannerListConsumer2(fragment);
    }

    @Override
    public void accept(Object adMainInfos) {
        fragment.cacheAdInfos((List) adMainInfos);
    }
}
