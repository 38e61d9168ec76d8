/*
 * Singleton RxJava Consumer that casts each item to Head and hands it to the static
 * SelectWiFiFragment.logDeviceListHead.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Consumer;

final class SelectWiFiHeadConsumer implements Consumer {
    private static final SelectWiFiHeadConsumer INSTANCE = new SelectWiFiHeadConsumer();

    private SelectWiFiHeadConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object head) {
        // Any item other than a Head throws ClassCastException here.
        SelectWiFiFragment.logDeviceListHead((Head) head);
    }
}
