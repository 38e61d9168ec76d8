/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperMessageFragment.logFlagError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageErrorConsumer implements io.reactivex.functions.Consumer {
    private static final MessageErrorConsumer INSTANCE = new MessageErrorConsumer();

    private MessageErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperMessageFragment.logFlagError((Throwable) throwable);
    }
}
