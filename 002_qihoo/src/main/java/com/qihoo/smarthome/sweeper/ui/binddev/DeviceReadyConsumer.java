/*
 * Wraps a static logging call as an RxJava Consumer. accept casts each item to Head and hands it
 * to ConfirmDeviceReadyFragment.logDeviceListHead.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Consumer;

/**
 * 记录设备列表头信息。
 */
final class DeviceReadyConsumer implements Consumer<Object> {

    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    private static final DeviceReadyConsumer INSTANCE = new DeviceReadyConsumer();

    private DeviceReadyConsumer() {
    }

    public static Consumer<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object deviceListHead) {
        // An item that is not a Head fails this cast with ClassCastException.
        ConfirmDeviceReadyFragment.logDeviceListHead((Head) deviceListHead);
    }
}
