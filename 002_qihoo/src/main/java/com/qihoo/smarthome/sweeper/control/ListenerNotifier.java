/*
 * Stateless shared RxJava consumer that treats each emission as the listener list and passes it to
 * UpdateManager.notifyListeners; one instance serves every manager.
 */
package com.qihoo.smarthome.sweeper.control;

import java.util.List;

final class ListenerNotifier implements io.reactivex.functions.Consumer {
    private static final ListenerNotifier instance = new ListenerNotifier();

    private ListenerNotifier() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object listeners) {
        UpdateManager.notifyListeners((List)listeners);
    }
}
