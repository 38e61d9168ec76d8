/*
 * Singleton RxJava Function that maps a Throwable to whatever the static
 * DeviceTypeListFragmentV2.fallbackOnError returns for it.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Function;

final class DeviceTypeListErrorMapper implements Function {
    private static final DeviceTypeListErrorMapper INSTANCE = new DeviceTypeListErrorMapper();

    private DeviceTypeListErrorMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object throwable) {
        // A non-Throwable input throws ClassCastException.
        return DeviceTypeListFragmentV2.fallbackOnError((Throwable) throwable);
    }
}
