/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperMessageFragment.logListError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageLoadErrorConsumer implements io.reactivex.functions.Consumer {
    private static final MessageLoadErrorConsumer INSTANCE = new MessageLoadErrorConsumer();

    private MessageLoadErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperMessageFragment.logListError((Throwable) throwable);
    }
}
