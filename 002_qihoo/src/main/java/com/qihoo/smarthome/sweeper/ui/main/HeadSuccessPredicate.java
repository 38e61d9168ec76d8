/*
 * Stateless RxJava Predicate shared as one instance. Its test casts the item to Head and returns
 * SweeperEntryFragmentV3.isErrnoOk for it; when used in a filter, a false result drops the item.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

final class HeadSuccessPredicate implements io.reactivex.functions.Predicate {
    private static final HeadSuccessPredicate INSTANCE = new HeadSuccessPredicate();

    private HeadSuccessPredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object head) {
        return SweeperEntryFragmentV3.isErrnoOk((Head) head);
    }
}
