/*
 * RxJava Consumer bound to one DeviceBindingFragmentV2; each Throwable it receives goes to that
 * fragment's onBindError.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingErrorConsumer implements Consumer {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingErrorConsumer(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingErrorConsumer(fragment);
    }

    @Override
    public void accept(Object throwable) {
        // Raw Consumer, so the argument is cast; a non-Throwable throws ClassCastException.
        this.fragment.onBindError((Throwable) throwable);
    }
}
