/*
 * Passes each list it receives to refreshData on the captured SystemMessageFragment. The raw List
 * cast checks only that the value is a List, not what its elements are.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class SystemMessageListConsumer implements io.reactivex.functions.Consumer {
    private final SystemMessageFragment fragment;

    private SystemMessageListConsumer(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static io.reactivex.functions.Consumer create(SystemMessageFragment fragment) {
        return new SystemMessageListConsumer(fragment);
    }

    @Override
    public void accept(Object broadCasetMessages) {
        fragment.refreshData((List) broadCasetMessages);
    }
}
