/*
 * Filters an RxJava stream of DeviceInfo down to the devices the fragment's isSameDevice accepts.
 * Nothing is cached, so every item is tested against the fragment's state at the moment it
 * arrives.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.functions.Predicate;

final class DeviceInfoFilterPredicate implements Predicate<DeviceInfo> {
    public static Predicate create(FirmwareUpdateFragment fragment) {
        return new DeviceInfoFilterPredicate(fragment);
    }

    @Override
    public boolean test(DeviceInfo deviceInfo) {
        return fragment.isSameDevice(deviceInfo);
    }

    private final FirmwareUpdateFragment fragment;

    private DeviceInfoFilterPredicate(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
