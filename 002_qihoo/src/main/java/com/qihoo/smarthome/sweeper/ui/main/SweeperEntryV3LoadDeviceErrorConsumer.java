/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to the static
 * SweeperEntryFragmentV3.logLoadDeviceError, and one stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3LoadDeviceErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3LoadDeviceErrorConsumer INSTANCE =
            new SweeperEntryV3LoadDeviceErrorConsumer();

    private SweeperEntryV3LoadDeviceErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logLoadDeviceError((Throwable) throwable);
    }
}
