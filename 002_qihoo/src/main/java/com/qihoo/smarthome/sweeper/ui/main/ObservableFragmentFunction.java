/*
 * An RxJava function bound to one SweeperEntryFragmentV2 that takes a whole upstream Observable
 * and returns whatever withCachedDevices builds from it, so the fragment can wrap an entire stream
 * in one step.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Function;

final class ObservableFragmentFunction implements Function {
    private final SweeperEntryFragmentV2 fragment;

    private ObservableFragmentFunction(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(SweeperEntryFragmentV2 fragment) {
        return new ObservableFragmentFunction(fragment);
    }

    @Override
    public Object apply(Object upstream) throws Exception {
        return fragment.withCachedDevices((io.reactivex.Observable) upstream);
    }
}
