/*
 * RxJava Function tied to a SweeperEntryFragmentV3.RetryFunction. It casts each received object to
 * Throwable and returns whatever RetryFunction.buildRetryPublisher yields for that owner and
 * error.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class RetryErrorMapper implements io.reactivex.functions.Function {
    private final SweeperEntryFragmentV3.RetryFunction owner;

    private RetryErrorMapper(final SweeperEntryFragmentV3.RetryFunction owner) {
        this.owner = owner;
    }

    public static io.reactivex.functions.Function create(final SweeperEntryFragmentV3.RetryFunction owner) {
        return new RetryErrorMapper(owner);
    }

    @Override
    public Object apply(final Object throwable) {
        return SweeperEntryFragmentV3.RetryFunction.buildRetryPublisher(owner, (Throwable) throwable);
    }
}
