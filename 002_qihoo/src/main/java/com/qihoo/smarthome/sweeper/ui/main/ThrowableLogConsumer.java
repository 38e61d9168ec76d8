/*
 * One shared, stateless RxJava consumer that forwards each Throwable to the static
 * SweeperEntryFragmentV2.logHomeError.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Consumer;

final class ThrowableLogConsumer implements Consumer {
    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    private ThrowableLogConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // Input that is not a Throwable fails the cast.
        SweeperEntryFragmentV2.logHomeError((Throwable) throwable);
    }
}
