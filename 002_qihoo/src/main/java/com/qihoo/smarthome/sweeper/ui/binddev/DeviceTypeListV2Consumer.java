/*
 * Forwards each List emitted by an RxJava stream to DeviceTypeListFragmentV2.onDevTypesLoaded. The
 * fragment is captured in create, so the callback always runs on that instance.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * {@link DeviceTypeListFragmentV2#onDevTypesLoaded(List)}。
 *
 */
final class DeviceTypeListV2Consumer implements Consumer<List> {

    private final DeviceTypeListFragmentV2 fragment;

    private DeviceTypeListV2Consumer(DeviceTypeListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer<List> create(DeviceTypeListFragmentV2 fragment) {
        return new DeviceTypeListV2Consumer(fragment);
    }

    @Override
    public void accept(List devTypes) {
        // Raw List: no element check happens before the fragment sees it.
        fragment.onDevTypesLoaded(devTypes);
    }
}
