/*
 * Bridges an RxJava stream to DeviceTypeListFragment.onDevTypesLoaded. Each emitted List goes to
 * the fragment unchanged.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * {@link DeviceTypeListFragment#onDevTypesLoaded(java.util.List)}。
 *
 */
final class DeviceTypeListConsumer implements Consumer<List> {

    private final DeviceTypeListFragment fragment;

    private DeviceTypeListConsumer(DeviceTypeListFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer<List> create(DeviceTypeListFragment fragment) {
        return new DeviceTypeListConsumer(fragment);
    }

    /**
     * List is a raw type, so element types are not checked here; the fragment receives whatever
     * the upstream emitted.
     */
    @Override
    public void accept(List devTypes) {
        fragment.onDevTypesLoaded(devTypes);
    }
}
