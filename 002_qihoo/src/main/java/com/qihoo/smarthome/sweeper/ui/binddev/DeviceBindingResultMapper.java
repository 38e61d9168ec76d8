/*
 * Singleton RxJava Function that takes an Observable and returns the one the static
 * DeviceBindingFragmentV2.withQueryTimeout builds from it.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

final class DeviceBindingResultMapper implements Function {
    private static final DeviceBindingResultMapper INSTANCE = new DeviceBindingResultMapper();

    private DeviceBindingResultMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object observable) {
        // A non-Observable input throws ClassCastException.
        return DeviceBindingFragmentV2.withQueryTimeout((Observable) observable);
    }
}
