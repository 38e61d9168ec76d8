/*
 * Stateless RxJava Consumer, one shared instance. It casts each received object to Throwable and
 * passes it to SweeperMessageFragment.logEventError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageFailureConsumer implements io.reactivex.functions.Consumer {
    private static final MessageFailureConsumer INSTANCE = new MessageFailureConsumer();

    private MessageFailureConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object throwable) {
        SweeperMessageFragment.logEventError((Throwable) throwable);
    }
}
