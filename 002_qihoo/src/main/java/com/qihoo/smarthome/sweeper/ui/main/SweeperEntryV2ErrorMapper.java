/*
 * Maps a throwable to whatever SweeperEntryFragmentV2.emptyOnError returns for it, so an error can
 * be turned into a value in the stream. One stateless instance is shared.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV2ErrorMapper implements io.reactivex.functions.Function {

    private static final SweeperEntryV2ErrorMapper INSTANCE =
            new SweeperEntryV2ErrorMapper();

    private SweeperEntryV2ErrorMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object throwable) {
        return SweeperEntryFragmentV2.emptyOnError((Throwable) throwable);
    }
}
