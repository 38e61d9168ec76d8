/*
 * Maps a throwable to whatever SweeperEntryFragmentV3.recoverOnHttp404 returns for it, so an error
 * can become a value in the stream. One stateless instance is shared.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3ErrorMapper implements io.reactivex.functions.Function {

    private static final SweeperEntryV3ErrorMapper INSTANCE =
            new SweeperEntryV3ErrorMapper();

    private SweeperEntryV3ErrorMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object throwable) {
        return SweeperEntryFragmentV3.recoverOnHttp404((Throwable) throwable);
    }
}
