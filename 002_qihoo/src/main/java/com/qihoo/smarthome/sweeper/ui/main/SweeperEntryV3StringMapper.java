/*
 * Maps each emitted String to whatever SweeperEntryFragmentV3.getSweeperListFromDb returns for it.
 * One stateless instance is shared, and an item that is not a String fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SweeperEntryV3StringMapper implements io.reactivex.functions.Function {

    private static final SweeperEntryV3StringMapper INSTANCE =
            new SweeperEntryV3StringMapper();

    private SweeperEntryV3StringMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object seed) {
        return SweeperEntryFragmentV3.getSweeperListFromDb((String) seed);
    }
}
