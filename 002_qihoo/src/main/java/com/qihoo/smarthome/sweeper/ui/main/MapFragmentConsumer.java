/*
 * An RxJava consumer bound to one SweeperEntryFragmentV2 that hands each emitted Map to the
 * fragment's dispatchMaterialStatus.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

import java.util.Map;

final class MapFragmentConsumer implements Consumer {
    private final SweeperEntryFragmentV2 fragment;

    private MapFragmentConsumer(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(SweeperEntryFragmentV2 fragment) {
        return new MapFragmentConsumer(fragment);
    }

    @Override
    public void accept(Object materialStatusMap) throws Exception {
        // Unlike MapConsumer, this needs a fragment instance, so create builds a new object on
        // every call.
        fragment.dispatchMaterialStatus((Map) materialStatusMap);
    }
}
