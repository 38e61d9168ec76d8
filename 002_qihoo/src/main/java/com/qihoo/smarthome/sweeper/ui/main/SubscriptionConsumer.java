/*
 * Stateless FlowableOnSubscribe shared as one instance. RxJava calls subscribe once per subscriber
 * with that subscriber's emitter, and each call hands the emitter to
 * SweeperMessageFragment.emitSweepers.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class SubscriptionConsumer implements FlowableOnSubscribe {
    private static final SubscriptionConsumer INSTANCE = new SubscriptionConsumer();

    private SubscriptionConsumer() {
    }

    public static FlowableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(final FlowableEmitter emitter) {
        SweeperMessageFragment.emitSweepers(emitter);
    }
}
