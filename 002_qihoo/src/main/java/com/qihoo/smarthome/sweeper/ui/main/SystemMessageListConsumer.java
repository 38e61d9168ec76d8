package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Hands each emitted list to the fragment for display; elements are not checked here, only the
 * List cast.
 */
final class SystemMessageListConsumer implements io.reactivex.c.g {
    private final SystemMessageFragment fragment;

    private SystemMessageListConsumer(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static io.reactivex.c.g create(SystemMessageFragment fragment) {
        return new SystemMessageListConsumer(fragment);
    }

    @Override
    public void accept(Object x) {
        fragment.showMessages((List) x);
    }
}
