/*
 * Singleton RxJava Action whose run calls the static SelectWiFiFragment.logRunComplete.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Action;

final class SelectWiFiDoneAction implements Action {
    /**
     * Stateless, so one instance is shared.
     */
    private static final SelectWiFiDoneAction INSTANCE = new SelectWiFiDoneAction();

    private SelectWiFiDoneAction() {
    }

    public static Action instance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SelectWiFiFragment.logRunComplete();
    }
}
