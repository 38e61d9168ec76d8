/*
 * Delivers each list emitted by an RxJava stream to the banner fragment. accept casts the item to
 * a raw List and passes it to onAdInfosLoaded, so an item of any other type fails with
 * ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class BannerListConsumer implements io.reactivex.functions.Consumer {

    private final BannerFragment fragment;

    private BannerListConsumer(final BannerFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(final BannerFragment fragment) {
        return new BannerListConsumer(fragment);
    }

    @Override
    public void accept(final Object adMainInfos) {
        fragment.onAdInfosLoaded((List) adMainInfos);
    }
}
