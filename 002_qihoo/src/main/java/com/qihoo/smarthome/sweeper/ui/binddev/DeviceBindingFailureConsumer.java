/*
 * Singleton RxJava Consumer that casts each received value to Throwable and passes it to the
 * static DeviceBindingFragmentV2.logQueryError.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.functions.Consumer;

final class DeviceBindingFailureConsumer implements Consumer {
    /**
     * No state, so one instance is reused everywhere.
     */
    private static final DeviceBindingFailureConsumer INSTANCE = new DeviceBindingFailureConsumer();

    private DeviceBindingFailureConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        DeviceBindingFragmentV2.logQueryError((Throwable) throwable);
    }
}
