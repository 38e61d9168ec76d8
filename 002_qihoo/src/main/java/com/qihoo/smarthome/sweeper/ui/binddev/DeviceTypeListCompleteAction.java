/*
 * Exposes DeviceTypeListFragment.noop as one shared RxJava Action. run calls nothing else, so a
 * stream that completes through it has only noop's effect.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Action;

/**
 * {@link DeviceTypeListFragment#noop}。
 *
 */
final class DeviceTypeListCompleteAction implements Action {

    private static final DeviceTypeListCompleteAction INSTANCE = new DeviceTypeListCompleteAction();

    private DeviceTypeListCompleteAction() {
    }
    
    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        DeviceTypeListFragment.noop();
    }
}
