/*
 * RxJava Predicate bound to one DeviceBindingFragmentV2 whose answer for each Long tick is the
 * fragment's shouldPoll.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Predicate;

final class DeviceBindingTimestampPredicate implements Predicate {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingTimestampPredicate(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Predicate create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingTimestampPredicate(fragment);
    }

    @Override
    public boolean test(Object tick) {
        // The fragment holds whatever state the decision needs; this object only forwards.
        return this.fragment.shouldPoll((Long) tick);
    }
}
