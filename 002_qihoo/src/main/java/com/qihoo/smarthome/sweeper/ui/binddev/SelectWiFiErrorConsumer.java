/*
 * Singleton RxJava Consumer that casts each item to Throwable and passes it to the static
 * SelectWiFiFragment.logThrowable.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class SelectWiFiErrorConsumer implements Consumer {
    private static final SelectWiFiErrorConsumer INSTANCE = new SelectWiFiErrorConsumer();

    private SelectWiFiErrorConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        // Non-Throwable input throws ClassCastException.
        SelectWiFiFragment.logThrowable((Throwable) throwable);
    }
}
