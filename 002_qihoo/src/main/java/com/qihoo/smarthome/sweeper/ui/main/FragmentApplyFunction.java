/*
 * An RxJava function bound to one SweeperEntryFragmentV2 that hands each GroupedObservable, the
 * per-key stream that a groupBy step emits, to the fragment's selectDeviceGroup and emits whatever
 * that returns.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.observables.GroupedObservable;
import io.reactivex.functions.Function;

final class FragmentApplyFunction implements Function {
    private final SweeperEntryFragmentV2 fragment;

    private FragmentApplyFunction(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(SweeperEntryFragmentV2 fragment) {
        return new FragmentApplyFunction(fragment);
    }

    @Override
    public Object apply(Object groupedObservable) throws Exception {
        return fragment.selectDeviceGroup((GroupedObservable) groupedObservable);
    }
}
