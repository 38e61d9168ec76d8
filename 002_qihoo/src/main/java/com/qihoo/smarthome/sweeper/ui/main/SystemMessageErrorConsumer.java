package com.qihoo.smarthome.sweeper.ui.main;

/**
 * Shared stateless error sink that routes refresh failures to a static logger on the fragment.
 */
final class SystemMessageErrorConsumer implements io.reactivex.functions.Consumer {
    private static final SystemMessageErrorConsumer INSTANCE = new SystemMessageErrorConsumer();

    private SystemMessageErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        SystemMessageFragment.logError((Throwable) throwable);
    }
}
