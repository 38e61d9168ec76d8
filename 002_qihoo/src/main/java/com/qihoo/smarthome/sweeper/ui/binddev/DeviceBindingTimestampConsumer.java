/*
 * RxJava Consumer bound to one DeviceBindingFragmentV2 that passes each Long tick to the
 * fragment's instance method logTick.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingTimestampConsumer implements Consumer {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingTimestampConsumer(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingTimestampConsumer(fragment);
    }

    @Override
    public void accept(Object tick) {
        // Casts the raw item; a non-Long throws ClassCastException.
        this.fragment.logTick((Long) tick);
    }
}
