/*
 * Receives each item from an RxJava stream, casts it to OTAInfo and passes it to the fragment's
 * onOtaInfo. The fragment is captured once and used for every item.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import io.reactivex.functions.Consumer;

final class OtaInfoConsumer implements Consumer {
    public static Consumer create(FirmwareUpdateFragment fragment) {
        return new OtaInfoConsumer(fragment);
    }

    @Override
    public void accept(Object otaInfo) {
        fragment.onOtaInfo((OTAInfo) otaInfo);
    }

    private final FirmwareUpdateFragment fragment;

    private OtaInfoConsumer(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
