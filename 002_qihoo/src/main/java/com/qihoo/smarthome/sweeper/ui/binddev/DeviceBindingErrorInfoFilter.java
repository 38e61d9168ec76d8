/*
 * RxJava Predicate bound to one DeviceBindingFragmentV2: each ErrorInfo is tested by the
 * fragment's isBindFinished, and that boolean decides whether the item passes.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Predicate;

final class DeviceBindingErrorInfoFilter implements Predicate {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingErrorInfoFilter(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Predicate create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingErrorInfoFilter(fragment);
    }

    @Override
    public boolean test(Object errorInfo) {
        // The result comes entirely from the fragment; this class adds nothing beyond the cast.
        return this.fragment.isBindFinished((ErrorInfo) errorInfo);
    }
}
