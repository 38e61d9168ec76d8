/*
 * Shared, stateless Rx error callback that casts each error it receives to Throwable and passes it
 * to FirmwareUpdateFragment.logThrowable.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        FirmwareUpdateFragment.logThrowable((Throwable) throwable);
    }
}
