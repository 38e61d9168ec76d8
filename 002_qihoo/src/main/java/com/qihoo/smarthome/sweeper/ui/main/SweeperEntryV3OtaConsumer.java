/*
 * Consumer that casts each emitted item to OTAInfo and passes it to the static
 * SweeperEntryFragmentV3.logOtaInfo. One stateless shared instance is used, and a non-OTAInfo item
 * fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class SweeperEntryV3OtaConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3OtaConsumer INSTANCE =
            new SweeperEntryV3OtaConsumer();

    private SweeperEntryV3OtaConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object otaInfo) {
        SweeperEntryFragmentV3.logOtaInfo((OTAInfo) otaInfo);
    }
}
