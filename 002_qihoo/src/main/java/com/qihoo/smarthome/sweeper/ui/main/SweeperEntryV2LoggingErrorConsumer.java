/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to
 * SweeperEntryFragmentV2.logGuideError, and one stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV2LoggingErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV2LoggingErrorConsumer INSTANCE =
            new SweeperEntryV2LoggingErrorConsumer();

    private SweeperEntryV2LoggingErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV2.logGuideError((Throwable) throwable);
    }
}
