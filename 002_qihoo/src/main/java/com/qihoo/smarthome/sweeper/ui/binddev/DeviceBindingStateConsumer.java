/*
 * RxJava Consumer bound to one DeviceBindingFragmentV2 that delivers each
 * DeviceBindingFragmentV2.BindResult it receives to the fragment's onBindResult.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingStateConsumer implements Consumer {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingStateConsumer(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingStateConsumer(fragment);
    }

    @Override
    public void accept(Object bindResult) {
        // BindResult is a nested type of the fragment; any other item throws ClassCastException.
        this.fragment.onBindResult((DeviceBindingFragmentV2.BindResult) bindResult);
    }
}
