/*
 * One shared, stateless RxJava consumer that passes each emitted OTAInfo to the static
 * SweeperEntryFragmentV2.logOtaInfo.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import io.reactivex.functions.Consumer;

final class OtaInfoConsumer implements Consumer {
    private static final OtaInfoConsumer INSTANCE = new OtaInfoConsumer();

    private OtaInfoConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object otaInfo) throws Exception {
        // An emission that is not an OTAInfo fails the cast with a ClassCastException.
        SweeperEntryFragmentV2.logOtaInfo((OTAInfo) otaInfo);
    }
}
