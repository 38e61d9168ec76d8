/*
 * Singleton RxJava Consumer that casts each item to Head and hands it to the static
 * DeviceBindingFragmentV2.logBindInfo.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Consumer;

final class DeviceBindingHeadConsumer implements Consumer {
    private static final DeviceBindingHeadConsumer INSTANCE = new DeviceBindingHeadConsumer();

    private DeviceBindingHeadConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object head) {
        // Any item other than a Head throws ClassCastException.
        DeviceBindingFragmentV2.logBindInfo((Head) head);
    }
}
