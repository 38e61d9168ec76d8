/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to
 * SweeperEntryFragmentV3.logOtaError, and one stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3OtaErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3OtaErrorConsumer INSTANCE =
            new SweeperEntryV3OtaErrorConsumer();

    private SweeperEntryV3OtaErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logOtaError((Throwable) throwable);
    }
}
