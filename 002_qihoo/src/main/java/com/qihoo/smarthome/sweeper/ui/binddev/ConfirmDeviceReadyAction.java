/*
 * Singleton RxJava Action whose run forwards, with no arguments, to the static
 * ConfirmDeviceReadyFragment.logRunComplete.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Action;

final class ConfirmDeviceReadyAction implements Action {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final ConfirmDeviceReadyAction INSTANCE = new ConfirmDeviceReadyAction();

    private ConfirmDeviceReadyAction() {
    }

    public static Action instance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        ConfirmDeviceReadyFragment.logRunComplete();
    }
}
