package com.qihoo.smarthome.sweeper.ui.more;

import org.reactivestreams.Subscription;

import io.reactivex.functions.Consumer;

/**
 * Rx consumer that receives the Reactive Streams Subscription handed over when a Flowable is
 * subscribed and passes it to MapListFragment.onLoadStart.
 */
final class MapSubscriptionConsumer implements Consumer {
    private final MapListFragment fragment;

    private MapSubscriptionConsumer(MapListFragment mapListFragment) {
        this.fragment = mapListFragment;
    }

    public static Consumer create(MapListFragment mapListFragment) {
        return new MapSubscriptionConsumer(mapListFragment);
    }

    @Override
    public void accept(Object subscription) {
        fragment.onLoadStart((Subscription) subscription);
    }
}
