/*
 * One shared, stateless RxJava function that turns a Throwable into whatever
 * SweeperEntryFragmentV2.fallbackErrorInfo returns. Its Throwable-to-value shape matches what an
 * error-recovery step such as onErrorReturn expects.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Function;

final class ThrowableToResultFunction implements Function {
    private static final ThrowableToResultFunction INSTANCE = new ThrowableToResultFunction();

    private ThrowableToResultFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object throwable) throws Exception {
        return SweeperEntryFragmentV2.fallbackErrorInfo((Throwable) throwable);
    }
}
