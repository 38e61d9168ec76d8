package com.qihoo.smarthome.sweeper.ui.main;

/**
 * Stateless mapper that turns an error into a recovery value through the HTTP 404 handler.
 */
final class SweeperEntryV3ErrorMapper implements io.reactivex.c.h {

    private static final SweeperEntryV3ErrorMapper INSTANCE =
            new SweeperEntryV3ErrorMapper();

    private SweeperEntryV3ErrorMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return SweeperEntryFragmentV3.recoverOnHttp404((Throwable) object);
    }
}
