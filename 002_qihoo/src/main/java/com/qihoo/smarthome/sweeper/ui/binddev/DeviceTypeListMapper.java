package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Function;

/**
 * Stateless mapper that delegates a grouped stream to the fragment's static list mapping.
 */
final class DeviceTypeListMapper implements Function {
    private static final DeviceTypeListMapper INSTANCE = new DeviceTypeListMapper();

    private DeviceTypeListMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object group) {
        // The input must be a GroupedFlowable, or the cast throws ClassCastException.
        return DeviceTypeListFragmentV2.mapDevTypeList((io.reactivex.flowables.GroupedFlowable) group);
    }
}
