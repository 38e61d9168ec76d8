/*
 * RxJava filter that keeps a List only when SweeperEntryFragmentV3.hasItems returns true for it.
 * The single stateless instance is shared by every stream using this check.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SweeperEntryV3ListPredicate implements io.reactivex.functions.Predicate {

    private static final SweeperEntryV3ListPredicate INSTANCE =
            new SweeperEntryV3ListPredicate();

    private SweeperEntryV3ListPredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object list) {
        return SweeperEntryFragmentV3.hasItems((List) list);
    }
}
