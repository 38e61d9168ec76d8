/*
 * Shared, stateless Rx predicate that keeps an InviteInfo only when
 * GeneralSettingFragment.isInviteAccepted returns true for it; other entries are dropped from the
 * stream.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.InviteInfo;

import io.reactivex.functions.Predicate;

final class InviteInfoFilter implements Predicate {
    private static final InviteInfoFilter INSTANCE = new InviteInfoFilter();

    private InviteInfoFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object inviteInfo) {
        return GeneralSettingFragment.isInviteAccepted((InviteInfo) inviteInfo);
    }
}
