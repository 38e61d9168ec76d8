package com.qihoo.smarthome.sweeper.ui.main;

/**
 * Stateless handler for device image failures, shared through one instance; input is cast to
 * Throwable.
 */
final class SweeperEntryV2DeviceErrorConsumer implements io.reactivex.c.g {

    private static final SweeperEntryV2DeviceErrorConsumer INSTANCE =
            new SweeperEntryV2DeviceErrorConsumer();

    private SweeperEntryV2DeviceErrorConsumer() {
    }

    public static io.reactivex.c.g getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object object) {
        SweeperEntryFragmentV2.logDevImgError((Throwable) object);
    }
}
