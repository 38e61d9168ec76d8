/*
 * RxJava filter that keeps a Head only when SweeperEntryFragmentV2.isSuccess returns true for it.
 * One stateless instance is shared by every caller that needs this check.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

final class HeadPredicate implements io.reactivex.functions.Predicate {

    private static final HeadPredicate INSTANCE =
            new HeadPredicate();

    private HeadPredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object head) {
        return SweeperEntryFragmentV2.isSuccess((Head) head);
    }
}
