/*
 * RxJava Consumer bound to one DeviceTypeListFragmentV2 that passes each received Throwable to the
 * fragment's onLoadError.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceTypeListErrorConsumer2 implements Consumer {
    /**
     * Held for the consumer's lifetime and never changed.
     */
    private final DeviceTypeListFragmentV2 fragment;

    private DeviceTypeListErrorConsumer2(DeviceTypeListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceTypeListFragmentV2 fragment) {
        return new DeviceTypeListErrorConsumer2(fragment);
    }

    @Override
    public void accept(Object throwable) {
        this.fragment.onLoadError((Throwable) throwable);
    }
}
