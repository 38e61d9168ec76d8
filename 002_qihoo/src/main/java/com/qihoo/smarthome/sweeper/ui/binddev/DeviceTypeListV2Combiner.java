/*
 * A raw BiFunction that joins two upstream results through DeviceTypeListFragmentV2.zipDevTypes.
 * The first argument is cast to List and the second to Map, and the fragment's return value is
 * what gets emitted.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.BiFunction;

/**
 * {@link DeviceTypeListFragmentV2#zipDevTypes(List, Map)}。
 *
 */
final class DeviceTypeListV2Combiner implements BiFunction {

    private final DeviceTypeListFragmentV2 fragment;

    private DeviceTypeListV2Combiner(DeviceTypeListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static BiFunction create(DeviceTypeListFragmentV2 fragment) {
        return new DeviceTypeListV2Combiner(fragment);
    }

    @Override
    public Object apply(Object devTypes, Object images) {
        // Argument order matters: if the two sources are swapped, these casts throw
        // ClassCastException.
        return fragment.zipDevTypes((List) devTypes, (Map) images);
    }
}
