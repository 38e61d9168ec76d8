/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to the static
 * SweeperEntryFragmentV3.logStringMapMapError, and one stateless instance is shared by every
 * caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3StringMapErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3StringMapErrorConsumer INSTANCE =
            new SweeperEntryV3StringMapErrorConsumer();

    private SweeperEntryV3StringMapErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logStringMapMapError((Throwable) throwable);
    }
}
