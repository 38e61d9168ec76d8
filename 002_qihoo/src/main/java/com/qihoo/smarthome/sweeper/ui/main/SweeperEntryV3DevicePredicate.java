/*
 * RxJava filter that keeps a DeviceInfo only when SweeperEntryFragmentV3.isSweeperDevice returns
 * true for it. The decision is made entirely in that static method, so one shared instance serves
 * every stream.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

final class SweeperEntryV3DevicePredicate implements io.reactivex.functions.Predicate {

    private static final SweeperEntryV3DevicePredicate INSTANCE =
            new SweeperEntryV3DevicePredicate();

    private SweeperEntryV3DevicePredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object deviceInfo) {
        return SweeperEntryFragmentV3.isSweeperDevice((DeviceInfo) deviceInfo);
    }
}
