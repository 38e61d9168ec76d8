/*
 * Hands each Throwable it receives to the static SystemMessageFragment.logError. Because it is
 * stateless, the one instance from getInstance serves every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class ErrorLogConsumer2 implements io.reactivex.functions.Consumer {
    private static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

    private ErrorLogConsumer2() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        SystemMessageFragment.logError((Throwable) throwable);
    }
}
