/*
 * Error sink for an RxJava subscription. Each throwable is cast and passed to the static
 * SweeperEntryFragmentV3.logDeviceMapError, and one stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3DeviceMapErrorConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3DeviceMapErrorConsumer INSTANCE =
            new SweeperEntryV3DeviceMapErrorConsumer();

    private SweeperEntryV3DeviceMapErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logDeviceMapError((Throwable) throwable);
    }
}
