/*
 * Singleton RxJava Consumer that casts each item to ScanResult and passes it to the static
 * DeviceBindingFragmentV2.logFilteredAp.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.net.wifi.ScanResult;

import io.reactivex.functions.Consumer;

final class DeviceBindingWifiScanConsumer implements Consumer {
    private static final DeviceBindingWifiScanConsumer INSTANCE = new DeviceBindingWifiScanConsumer();

    private DeviceBindingWifiScanConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object scanResult) {
        // Same shape as DeviceBindingScanResultConsumer but calls logFilteredAp instead.
        DeviceBindingFragmentV2.logFilteredAp((ScanResult) scanResult);
    }
}
