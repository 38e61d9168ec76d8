/*
 * RxJava Predicate that passes a DeviceInfo only when the static
 * SweeperEntryFragmentV2.isSweeperDevice returns true for it. It holds no state and is shared
 * through getInstance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

final class DeviceInfoPredicate implements io.reactivex.functions.Predicate {
    private static final DeviceInfoPredicate INSTANCE = new DeviceInfoPredicate();

    private DeviceInfoPredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object deviceInfo) {
        return SweeperEntryFragmentV2.isSweeperDevice((DeviceInfo) deviceInfo);
    }
}
