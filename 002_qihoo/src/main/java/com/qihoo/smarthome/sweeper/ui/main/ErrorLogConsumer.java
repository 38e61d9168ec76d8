/*
 * One shared, stateless RxJava consumer that passes each Throwable to the static
 * SweeperEntryFragmentV2.logOtaError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer implements Consumer {
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // Only a static method is called, so one instance serves all callers.
        SweeperEntryFragmentV2.logOtaError((Throwable) throwable);
    }
}
