/*
 * RxJava Predicate bound to one DeviceBindingFragmentV2 that answers each test with the fragment's
 * isBindFinished for the given ErrorInfo, the same call DeviceBindingErrorInfoFilter makes.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Predicate;

final class DeviceBindingErrorInfoPredicate implements Predicate {
    /**
     * Set once by create and never replaced.
     */
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingErrorInfoPredicate(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Predicate create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingErrorInfoPredicate(fragment);
    }

    @Override
    public boolean test(Object errorInfo) {
        return this.fragment.isBindFinished((ErrorInfo) errorInfo);
    }
}
