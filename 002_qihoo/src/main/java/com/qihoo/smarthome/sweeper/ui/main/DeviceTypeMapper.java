/*
 * One shared, stateless RxJava function that maps each DeviceInfo to the value of its getDevType.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.functions.Function;

final class DeviceTypeMapper implements Function {
    private static final DeviceTypeMapper INSTANCE = new DeviceTypeMapper();

    private DeviceTypeMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object deviceInfo) throws Exception {
        // The cast is unchecked at compile time, so an input that is not a DeviceInfo raises
        // ClassCastException.
        return ((DeviceInfo) deviceInfo).getDevType();
    }
}
