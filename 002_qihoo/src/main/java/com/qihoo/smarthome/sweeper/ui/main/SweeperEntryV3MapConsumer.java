/*
 * Consumer that hands each emitted Map to the static SweeperEntryFragmentV3.saveStringMapMap. It
 * has no state, so one shared instance serves every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.Map;

final class SweeperEntryV3MapConsumer implements io.reactivex.functions.Consumer {

    private static final SweeperEntryV3MapConsumer INSTANCE =
            new SweeperEntryV3MapConsumer();

    private SweeperEntryV3MapConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object nameMap) {
        SweeperEntryFragmentV3.saveStringMapMap((Map) nameMap);
    }
}
