/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperEntryFragmentV3.logDevImgInfoError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class EntryLoadErrorConsumer implements io.reactivex.functions.Consumer {
    private static final EntryLoadErrorConsumer INSTANCE = new EntryLoadErrorConsumer();

    private EntryLoadErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logDevImgInfoError((Throwable) throwable);
    }
}
