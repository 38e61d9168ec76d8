/*
 * Lets a Head response through an RxJava filter only when FirmwareUpdateFragment.hasData accepts
 * it. The check is static and stateless, so one shared instance serves all callers.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Predicate;

final class HeadSuccessPredicate implements Predicate<Head> {
    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Head head) {
        return FirmwareUpdateFragment.hasData(head);
    }

    private static final HeadSuccessPredicate INSTANCE = new HeadSuccessPredicate();

    private HeadSuccessPredicate() {
    }
}
