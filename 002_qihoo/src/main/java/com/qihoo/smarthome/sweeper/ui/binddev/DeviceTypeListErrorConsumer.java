/*
 * Routes RxJava errors to DeviceTypeListFragment.onLoadError, so a failed load reaches the
 * fragment's own handling. The private constructor leaves create as the only entry point.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

/**
 * {@link DeviceTypeListFragment#onLoadError(Throwable)}。
 *
 */
final class DeviceTypeListErrorConsumer implements Consumer<Throwable> {

    private final DeviceTypeListFragment fragment;

    private DeviceTypeListErrorConsumer(DeviceTypeListFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer<Throwable> create(DeviceTypeListFragment fragment) {
        return new DeviceTypeListErrorConsumer(fragment);
    }

    /**
     * RxJava delivers at most one error per stream, so this runs at most once per subscription.
     */
    @Override
    public void accept(Throwable throwable) {
        fragment.onLoadError(throwable);
    }
}
