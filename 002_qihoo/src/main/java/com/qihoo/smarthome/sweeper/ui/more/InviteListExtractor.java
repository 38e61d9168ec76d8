/*
 * Shared, stateless Rx mapping function that replaces an InviteInfoList with the list from its
 * getList; the whole list is emitted as one value.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.InviteInfoList;

import io.reactivex.functions.Function;

final class InviteListExtractor implements Function {
    private static final InviteListExtractor INSTANCE = new InviteListExtractor();

    private InviteListExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object inviteInfoList) {
        return ((InviteInfoList) inviteInfoList).getList();
    }
}
