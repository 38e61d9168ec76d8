/*
 * Stateless singleton RxJava Consumer for errors: it casts the received object to Throwable and
 * passes it to ShareMapDialogFragment.access$1500, sharing one instance across subscriptions.
 */
package com.qihoo.smarthome.sweeper.ui.sharemap;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer {
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        ShareMapDialogFragment.access$1500((Throwable) obj);
    }
}
