/*
 * RxJava Consumer bound to one DeviceBindingFragmentV2 that hands each Long tick to the fragment's
 * incrementProgress.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingLongConsumer implements Consumer {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingLongConsumer(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingLongConsumer(fragment);
    }

    @Override
    public void accept(Object tick) {
        // Any item that is not a Long throws ClassCastException at this cast.
        this.fragment.incrementProgress((Long) tick);
    }
}
