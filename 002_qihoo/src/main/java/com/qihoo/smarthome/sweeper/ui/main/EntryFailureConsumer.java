/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperEntryFragmentV3.logMaterialStatusError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class EntryFailureConsumer implements io.reactivex.functions.Consumer {
    private static final EntryFailureConsumer INSTANCE = new EntryFailureConsumer();

    private EntryFailureConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperEntryFragmentV3.logMaterialStatusError((Throwable) throwable);
    }
}
