/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to
 * SweeperEntryFragmentV2.logDevImgError, and the single stateless instance is shared by every
 * caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV2DeviceErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV2DeviceErrorConsumer INSTANCE =
            new SweeperEntryV2DeviceErrorConsumer();

    private SweeperEntryV2DeviceErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV2.logDevImgError((Throwable) throwable);
    }
}
