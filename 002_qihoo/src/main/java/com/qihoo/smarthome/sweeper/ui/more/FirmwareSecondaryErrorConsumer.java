/*
 * Receives a stream's error, casts it to Throwable and passes it to the fragment's onOtaError.
 * This keeps OTA-fetch failures apart from those handled by onDeviceInfoError.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class FirmwareSecondaryErrorConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment) {
        return new FirmwareSecondaryErrorConsumer(fragment);
    }

    @Override
    public void accept(Object error) {
        fragment.onOtaError((Throwable) error);
    }

    private final FirmwareUpdateFragment fragment;

    private FirmwareSecondaryErrorConsumer(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
