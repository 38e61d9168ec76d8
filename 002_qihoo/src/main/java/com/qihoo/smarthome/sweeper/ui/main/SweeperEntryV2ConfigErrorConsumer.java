/*
 * Error sink for an RxJava subscription. Each throwable is cast and handed to
 * SweeperEntryFragmentV2.logMaterialError, and one stateless shared instance is used by every
 * subscription.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV2ConfigErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV2ConfigErrorConsumer INSTANCE =
            new SweeperEntryV2ConfigErrorConsumer();

    private SweeperEntryV2ConfigErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV2.logMaterialError((Throwable) throwable);
    }
}
