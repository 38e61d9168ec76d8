/*
 * RxJava Predicate that lets an OTAInfo pass only when the static MainEntryActivityV2.isOtaSuccess
 * returns true for it. It is stateless and shared through getInstance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class OtaInfoPredicate implements io.reactivex.functions.Predicate {
    private static final OtaInfoPredicate INSTANCE = new OtaInfoPredicate();

    private OtaInfoPredicate() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object otaInfo) {
        return MainEntryActivityV2.isOtaSuccess((OTAInfo) otaInfo);
    }
}
