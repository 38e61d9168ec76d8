/*
 * An RxJava mapping step bound to one SweeperEntryFragmentV2 that turns each DeviceInfo into
 * whatever the fragment's requestOtaInfo returns.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.functions.Function;

final class DeviceInfoFragmentFunction implements Function {
    private final SweeperEntryFragmentV2 fragment;

    private DeviceInfoFragmentFunction(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(SweeperEntryFragmentV2 fragment) {
        return new DeviceInfoFragmentFunction(fragment);
    }

    @Override
    public Object apply(Object deviceInfo) throws Exception {
        // An exception thrown by requestOtaInfo leaves apply and reaches the stream as an error
        // instead of a value.
        return fragment.requestOtaInfo((DeviceInfo) deviceInfo);
    }
}
