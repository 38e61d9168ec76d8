/*
 * RxJava BiFunction that takes a DeviceInfo and an OTAInfo and returns whatever the fragment's
 * handleOtaInfo builds from them. Combining the two values is left entirely to
 * SweeperEntryFragmentV3.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class DeviceOtaCombiner implements io.reactivex.functions.BiFunction {
    private final SweeperEntryFragmentV3 fragment;

    private DeviceOtaCombiner(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.BiFunction create(final SweeperEntryFragmentV3 fragment) {
        return new DeviceOtaCombiner(fragment);
    }

    @Override
    public Object apply(final Object devInfo, final Object otaInfo) {
        return fragment.handleOtaInfo((DeviceInfo) devInfo, (OTAInfo) otaInfo);
    }
}
