package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.e_2;
import io.reactivex.f_2;

/**
 * Stateless emission source; each subscription's emitter is handed to the static method that emits
 * the sweepers.
 */
final class SubscriptionConsumer implements f_2 {
    private static final SubscriptionConsumer INSTANCE = new SubscriptionConsumer();

    private SubscriptionConsumer() {
    }

    public static f_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(final e_2 emitter) {
        SweeperMessageFragment.emitSweepers(emitter);
    }
}
