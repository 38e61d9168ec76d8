/*
 * RxJava Consumer bound to one DeviceBindingFragmentV2 that forwards each received Integer to the
 * fragment's onBindFinished.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingIntegerConsumer implements Consumer {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingIntegerConsumer(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingIntegerConsumer(fragment);
    }

    @Override
    public void accept(Object code) {
        // Only a cast happens here; all handling of the code is done by the fragment.
        this.fragment.onBindFinished((Integer) code);
    }
}
