/*
 * Combines one DeviceInfo and one OTAInfo into a single value by calling the fragment's
 * handleOtaInfo and returning its result. The argument order matters: the first argument is cast
 * to DeviceInfo and the second to OTAInfo, so swapped sources fail with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class SweeperEntryV2DeviceOtaCombiner implements io.reactivex.functions.BiFunction {

    private final SweeperEntryFragmentV2 fragment;

    private SweeperEntryV2DeviceOtaCombiner(final SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.BiFunction create(final SweeperEntryFragmentV2 fragment) {
        return new SweeperEntryV2DeviceOtaCombiner(fragment);
    }

    @Override
    public Object apply(final Object devInfo, final Object otaInfo) {
        return fragment.handleOtaInfo((DeviceInfo) devInfo, (OTAInfo) otaInfo);
    }
}
