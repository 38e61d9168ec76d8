/*
 * Consumer that hands each emitted Map to the static SweeperEntryFragmentV2.cacheMaterialMap.
 * Because that call is not tied to any fragment instance, one shared instance is enough.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class SweeperEntryV2MapConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV2MapConsumer INSTANCE =
            new SweeperEntryV2MapConsumer();

    private SweeperEntryV2MapConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object materialMap) {
        SweeperEntryFragmentV2.cacheMaterialMap((Map) materialMap);
    }
}
