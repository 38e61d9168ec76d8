/*
 * Shared, stateless Rx predicate that keeps a ModelInfo.IconInfo only when
 * FirmwareUpdateFragment.isOtaIcon accepts it, so later stages see just those icons.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.ModelInfo;

import io.reactivex.functions.Predicate;

final class IconInfoFilter implements Predicate {
    private static final IconInfoFilter INSTANCE = new IconInfoFilter();

    private IconInfoFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object iconInfo) {
        return FirmwareUpdateFragment.isOtaIcon((ModelInfo.IconInfo) iconInfo);
    }
}
