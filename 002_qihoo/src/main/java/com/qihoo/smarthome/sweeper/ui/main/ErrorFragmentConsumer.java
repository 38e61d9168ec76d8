/*
 * One shared, stateless RxJava error consumer that forwards each Throwable to the static
 * SweeperEntryFragmentV2.logDeviceListError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

final class ErrorFragmentConsumer implements Consumer {
    private static final ErrorFragmentConsumer INSTANCE = new ErrorFragmentConsumer();

    private ErrorFragmentConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // It holds no fragment instance, so a single object can serve every subscription.
        SweeperEntryFragmentV2.logDeviceListError((Throwable) throwable);
    }
}
