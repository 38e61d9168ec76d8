/*
 * Rx mapping function bound to one GeneralSettingFragment that turns a list of invites into the
 * value returned by the fragment's getShareStatusText; the input is cast to a raw List.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import java.util.List;

import io.reactivex.functions.Function;

final class InviteListMapper implements Function {
    private final GeneralSettingFragment fragment;

    private InviteListMapper(GeneralSettingFragment fragment) {
        this.fragment = fragment;
    }

    public static Function create(GeneralSettingFragment fragment) {
        return new InviteListMapper(fragment);
    }

    @Override
    public Object apply(Object acceptedInvites) {
        return fragment.getShareStatusText((List) acceptedInvites);
    }
}
