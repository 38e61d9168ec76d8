/*
 * Receives a stream's error, casts it to Throwable and passes it to the fragment's
 * onDeviceInfoError. It pairs with the other handlers here that wrap one fragment callback each.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class FirmwareErrorConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment) {
        return new FirmwareErrorConsumer(fragment);
    }

    @Override
    public void accept(Object error) {
        fragment.onDeviceInfoError((Throwable) error);
    }

    private final FirmwareUpdateFragment fragment;

    private FirmwareErrorConsumer(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
