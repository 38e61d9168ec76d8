/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to
 * SweeperEntryFragmentV2.logErrorInfoError, and one stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV2ErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV2ErrorConsumer INSTANCE =
            new SweeperEntryV2ErrorConsumer();

    private SweeperEntryV2ErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV2.logErrorInfoError((Throwable) throwable);
    }
}
