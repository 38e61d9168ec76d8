/*
 * Forwards each Throwable to the static MainEntryActivityV2.onVersionError. It is a stateless
 * RxJava consumer, shared through getInstance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MainEntryErrorConsumer implements io.reactivex.functions.Consumer {
    private static final MainEntryErrorConsumer INSTANCE = new MainEntryErrorConsumer();

    private MainEntryErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        MainEntryActivityV2.onVersionError((Throwable) throwable);
    }
}
