/*
 * Shared, stateless Rx predicate that lets a Head response through only when
 * FirmwareUpdateFragment.hasData returns true for it.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Predicate;

final class HeadFilter implements Predicate {
    private static final HeadFilter INSTANCE = new HeadFilter();

    private HeadFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object head) {
        return FirmwareUpdateFragment.hasData((Head) head);
    }
}
