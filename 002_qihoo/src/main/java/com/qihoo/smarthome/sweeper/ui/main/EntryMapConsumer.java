/*
 * Stateless RxJava Consumer shared as one instance. It casts each received object to a raw Map and
 * passes it to the static SweeperEntryFragmentV3.saveDevImgInfo.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class EntryMapConsumer implements io.reactivex.functions.Consumer {
    private static final EntryMapConsumer INSTANCE = new EntryMapConsumer();

    private EntryMapConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object devImgInfoMap) {
        SweeperEntryFragmentV3.saveDevImgInfo((Map) devImgInfoMap);
    }
}
