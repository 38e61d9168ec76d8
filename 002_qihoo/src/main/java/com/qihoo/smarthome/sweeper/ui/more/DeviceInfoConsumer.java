/*
 * Receives each item from an RxJava stream, casts it to DeviceInfo and passes it to the fragment's
 * applyDeviceInfo. An item of any other type fails the cast with a ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.functions.Consumer;

final class DeviceInfoConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment) {
        return new DeviceInfoConsumer(fragment);
    }

    @Override
    public void accept(Object deviceInfo) {
        fragment.applyDeviceInfo((DeviceInfo) deviceInfo);
    }

    private final FirmwareUpdateFragment fragment;

    private DeviceInfoConsumer(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
