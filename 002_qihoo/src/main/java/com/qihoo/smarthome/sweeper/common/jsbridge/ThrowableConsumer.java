/*
 * Shared, stateless error callback for JsBridge command requests: it casts the RxJava error to
 * Throwable and passes it to JsBridge.logThrowable, so failures are logged and never reach the
 * page.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer {
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        JsBridge.logThrowable((Throwable) throwable);
    }
}
