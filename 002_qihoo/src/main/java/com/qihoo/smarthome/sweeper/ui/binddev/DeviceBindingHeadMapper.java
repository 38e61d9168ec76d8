/*
 * RxJava Function that pairs a fixed Integer, given to create, with each incoming Head and returns
 * whatever the static DeviceBindingFragmentV2.toBindResult builds from the two.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class DeviceBindingHeadMapper implements Function {
    /**
     * The same value is passed along with every Head this mapper sees.
     */
    private final Integer value;

    private DeviceBindingHeadMapper(Integer value) {
        this.value = value;
    }

    public static Function create(Integer value) {
        return new DeviceBindingHeadMapper(value);
    }

    @Override
    public Object apply(Object bindInfoHead) {
        return DeviceBindingFragmentV2.toBindResult(this.value, (Head) bindInfoHead);
    }
}
