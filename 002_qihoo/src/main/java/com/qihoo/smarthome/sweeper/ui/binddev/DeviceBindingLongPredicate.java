/*
 * RxJava Predicate bound to one DeviceBindingFragmentV2 whose answer for each Long is the
 * fragment's isProgressDone.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Predicate;

final class DeviceBindingLongPredicate implements Predicate {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingLongPredicate(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Predicate create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingLongPredicate(fragment);
    }

    @Override
    public boolean test(Object tick) {
        // The outcome depends only on the fragment and the tick; this class keeps no state of its
        // own.
        return this.fragment.isProgressDone((Long) tick);
    }
}
