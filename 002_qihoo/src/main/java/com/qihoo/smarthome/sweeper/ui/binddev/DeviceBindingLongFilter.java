/*
 * RxJava Predicate bound to one DeviceBindingFragmentV2 whose answer for each Long is the
 * fragment's isProgressFinished.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Predicate;

final class DeviceBindingLongFilter implements Predicate {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingLongFilter(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Predicate create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingLongFilter(fragment);
    }

    @Override
    public boolean test(Object tick) {
        // Unlike DeviceBindingLongPredicate, which asks isProgressDone, this one asks
        // isProgressFinished.
        return this.fragment.isProgressFinished((Long) tick);
    }
}
