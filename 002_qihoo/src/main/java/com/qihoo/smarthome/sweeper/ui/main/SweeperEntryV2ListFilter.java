/*
 * RxJava filter that keeps a List only when SweeperEntryFragmentV2.isNotEmpty returns true for it.
 * The single stateless instance is shared by every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SweeperEntryV2ListFilter implements io.reactivex.functions.Predicate {

    private static final SweeperEntryV2ListFilter INSTANCE =
            new SweeperEntryV2ListFilter();

    private SweeperEntryV2ListFilter() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object list) {
        return SweeperEntryFragmentV2.isNotEmpty((List) list);
    }
}
