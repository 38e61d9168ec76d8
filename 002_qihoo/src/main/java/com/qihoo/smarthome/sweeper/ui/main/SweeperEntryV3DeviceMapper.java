/*
 * Maps each DeviceInfo to whatever the fragment's requestOtaInfo returns for it. The mapper holds
 * a fragment reference, so create makes a new instance per fragment instead of sharing one like
 * the stateless steps.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

final class SweeperEntryV3DeviceMapper implements io.reactivex.functions.Function {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3DeviceMapper(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Function create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3DeviceMapper(fragment);
    }

    @Override
    public Object apply(final Object deviceInfo) {
        return fragment.requestOtaInfo((DeviceInfo) deviceInfo);
    }
}
