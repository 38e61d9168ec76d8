/*
 * Singleton RxJava Consumer that casts each received object to Throwable and passes it to the
 * static ConfirmDeviceReadyFragment.logThrowable.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class ConfirmDeviceReadyErrorConsumer implements Consumer {
    private static final ConfirmDeviceReadyErrorConsumer INSTANCE = new ConfirmDeviceReadyErrorConsumer();

    private ConfirmDeviceReadyErrorConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        // The interface is used raw, so the argument arrives as Object; a non-Throwable throws
        // ClassCastException here.
        ConfirmDeviceReadyFragment.logThrowable((Throwable) throwable);
    }
}
