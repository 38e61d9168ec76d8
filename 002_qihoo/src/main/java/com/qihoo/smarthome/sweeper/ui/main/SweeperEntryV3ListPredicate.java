package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Stateless filter that passes a List only when the fragment judges it non-empty.
 */
final class SweeperEntryV3ListPredicate implements io.reactivex.c.j {

    private static final SweeperEntryV3ListPredicate INSTANCE =
            new SweeperEntryV3ListPredicate();

    private SweeperEntryV3ListPredicate() {
    }

    public static io.reactivex.c.j getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean a(final Object object) {
        return SweeperEntryFragmentV3.isListNonEmpty((List) object);
    }
}
