/*
 * One shared, stateless RxJava consumer that hands each emitted list to
 * DeviceInfoStore.saveAllDevices.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.control.DeviceInfoStore;

import io.reactivex.functions.Consumer;

import java.util.List;

final class DeviceListStoreConsumer implements Consumer {
    private static final DeviceListStoreConsumer INSTANCE = new DeviceListStoreConsumer();

    private DeviceListStoreConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object deviceInfos) throws Exception {
        // The emission is cast to a raw List, so a value that is not a list fails with
        // ClassCastException.
        DeviceInfoStore.saveAllDevices((List) deviceInfos);
    }
}
