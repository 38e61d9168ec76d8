/*
 * Stateless RxJava Function shared as one instance. It casts each received object to Throwable and
 * returns the SweeperEntryFragmentV3.emptyOnError result for it.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class ThrowableToResultMapper implements io.reactivex.functions.Function {
    private static final ThrowableToResultMapper INSTANCE = new ThrowableToResultMapper();

    private ThrowableToResultMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object throwable) {
        return SweeperEntryFragmentV3.emptyOnError((Throwable) throwable);
    }
}
