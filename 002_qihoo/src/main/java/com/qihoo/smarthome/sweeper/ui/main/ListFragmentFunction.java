/*
 * An RxJava function bound to one SweeperEntryFragmentV2 that maps each emitted list through the
 * fragment's persistDeviceList and emits whatever that returns.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Function;

import java.util.List;

final class ListFragmentFunction implements Function {
    private final SweeperEntryFragmentV2 fragment;

    private ListFragmentFunction(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(SweeperEntryFragmentV2 fragment) {
        return new ListFragmentFunction(fragment);
    }

    @Override
    public Object apply(Object deviceInfos) throws Exception {
        // This is a raw List cast, so the elements are not checked here.
        return fragment.persistDeviceList((List) deviceInfos);
    }
}
