package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Saves each loaded ad list to the banner cache before it is shown.
 */
final class BannerCacheConsumer implements io.reactivex.functions.Consumer {
    private final BannerFragment fragment;

    private BannerCacheConsumer(BannerFragment bannerFragment) {
        this.fragment = bannerFragment;
    }

    public static io.reactivex.functions.Consumer create(BannerFragment fragment) {
        return new BannerCacheConsumer(fragment);
    }

    @Override
    public void accept(Object adMainInfos) {
        fragment.cacheAdInfos((List) adMainInfos);
    }
}
