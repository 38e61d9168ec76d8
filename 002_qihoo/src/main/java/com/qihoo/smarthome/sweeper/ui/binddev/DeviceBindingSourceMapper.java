/*
 * Singleton RxJava Function that takes an Observable and returns what the static
 * DeviceBindingFragmentV2.withBindTimeout builds from it.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

final class DeviceBindingSourceMapper implements Function {
    private static final DeviceBindingSourceMapper INSTANCE = new DeviceBindingSourceMapper();

    private DeviceBindingSourceMapper() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object observable) {
        // Same shape as DeviceBindingResultMapper, but goes through withBindTimeout instead of
        // withQueryTimeout.
        return DeviceBindingFragmentV2.withBindTimeout((Observable) observable);
    }
}
