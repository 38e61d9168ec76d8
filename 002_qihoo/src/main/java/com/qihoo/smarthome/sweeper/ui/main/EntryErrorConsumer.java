/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperEntryFragmentV3.logGuideInfoError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class EntryErrorConsumer implements io.reactivex.functions.Consumer {
    private static final EntryErrorConsumer INSTANCE = new EntryErrorConsumer();

    private EntryErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logGuideInfoError((Throwable) throwable);
    }
}
