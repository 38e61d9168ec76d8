package com.qihoo.smarthome.sweeper.ui.main;

/**
 * Stateless mapper that turns a String into the result of the voice packet tips call.
 */
final class SweeperEntryV3StringMapper implements io.reactivex.c.h {

    private static final SweeperEntryV3StringMapper INSTANCE =
            new SweeperEntryV3StringMapper();

    private SweeperEntryV3StringMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return SweeperEntryFragmentV3.showBraroMexTipsDialog2((String) object);
    }
}
