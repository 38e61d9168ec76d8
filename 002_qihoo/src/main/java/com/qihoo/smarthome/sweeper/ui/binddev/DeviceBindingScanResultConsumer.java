/*
 * Singleton RxJava Consumer that casts each item to an Android ScanResult and passes it to the
 * static DeviceBindingFragmentV2.logScanResult.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.net.wifi.ScanResult;

import io.reactivex.functions.Consumer;

final class DeviceBindingScanResultConsumer implements Consumer {
    /**
     * Stateless, so one shared instance serves all streams.
     */
    private static final DeviceBindingScanResultConsumer INSTANCE = new DeviceBindingScanResultConsumer();

    private DeviceBindingScanResultConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object scanResult) {
        DeviceBindingFragmentV2.logScanResult((ScanResult) scanResult);
    }
}
