/*
 * Singleton RxJava Action whose run calls the static DeviceBindingFragmentV2.logBindComplete and
 * touches no instance state.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Action;

final class DeviceBindingCompleteAction implements Action {
    /**
     * Stateless, so a single instance is shared by all callers.
     */
    private static final DeviceBindingCompleteAction INSTANCE = new DeviceBindingCompleteAction();

    private DeviceBindingCompleteAction() {
    }

    public static Action instance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        DeviceBindingFragmentV2.logBindComplete();
    }
}
