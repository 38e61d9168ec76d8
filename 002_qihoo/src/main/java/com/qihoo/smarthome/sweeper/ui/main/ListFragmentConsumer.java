/*
 * An RxJava consumer bound to one SweeperEntryFragmentV2 that passes each emitted list to
 * showDeviceList, so the fragment can be a subscriber's onNext target without an inner class.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ListFragmentConsumer implements Consumer {
    private final SweeperEntryFragmentV2 fragment;

    private ListFragmentConsumer(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(SweeperEntryFragmentV2 fragment) {
        return new ListFragmentConsumer(fragment);
    }

    @Override
    public void accept(Object deviceInfos) throws Exception {
        fragment.showDeviceList((List) deviceInfos);
    }
}
