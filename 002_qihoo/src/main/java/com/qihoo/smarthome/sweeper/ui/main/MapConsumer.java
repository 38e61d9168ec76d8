/*
 * One shared, stateless RxJava consumer that hands each emitted Map to the static
 * SweeperEntryFragmentV2.saveDevImgInfo.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

import java.util.Map;

final class MapConsumer implements Consumer {
    private static final MapConsumer INSTANCE = new MapConsumer();

    private MapConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object devImgInfoMap) throws Exception {
        // The map is passed raw, so its keys and values are not checked here.
        SweeperEntryFragmentV2.saveDevImgInfo((Map) devImgInfoMap);
    }
}
