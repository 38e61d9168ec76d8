package com.qihoo.smarthome.sweeper.common.jsbridge;

import io.reactivex.c.g;

final class ThrowableConsumer implements g {
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        JsBridge.logThrowable((Throwable) o);
    }
}
