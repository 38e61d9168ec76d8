/*
 * Hands each OTAInfo.Result it receives to onVersionResult on the captured MainEntryActivityV2.
 * The input is cast first, so any other type fails with ClassCastException before the activity is
 * called.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class OtaResultConsumer implements io.reactivex.functions.Consumer {
    private final MainEntryActivityV2 activity;

    private OtaResultConsumer(MainEntryActivityV2 mainEntryActivityV2) {
        this.activity = mainEntryActivityV2;
    }

    public static io.reactivex.functions.Consumer create(MainEntryActivityV2 activity) {
        return new OtaResultConsumer(activity);
    }

    @Override
    public void accept(Object result) {
        activity.onVersionResult((OTAInfo.Result) result);
    }
}
