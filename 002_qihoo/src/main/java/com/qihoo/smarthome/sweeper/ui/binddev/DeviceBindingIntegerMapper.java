/*
 * RxJava Function bound to one DeviceBindingFragmentV2; each Integer it maps is replaced by the
 * fragment's requestBind result for that value.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Function;

final class DeviceBindingIntegerMapper implements Function {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingIntegerMapper(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingIntegerMapper(fragment);
    }

    @Override
    public Object apply(Object code) {
        // Returns exactly what requestBind returns, with no wrapping.
        return this.fragment.requestBind((Integer) code);
    }
}
