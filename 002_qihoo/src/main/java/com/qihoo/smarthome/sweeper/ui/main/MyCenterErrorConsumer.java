/*
 * Stateless RxJava consumer that passes each Throwable to the static
 * MyCenterEntryFragment.onConfigError. Every getInstance call returns the same shared instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MyCenterErrorConsumer implements io.reactivex.functions.Consumer {
    private static final MyCenterErrorConsumer INSTANCE = new MyCenterErrorConsumer();

    private MyCenterErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        MyCenterEntryFragment.onConfigError((Throwable) throwable);
    }
}
