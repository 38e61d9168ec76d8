package com.qihoo.smarthome.sweeper.ui.binddev;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Turns a load error into a list value so the stream can continue instead of failing.
 */
final class ThrowableToEmptyListFunction implements Function<Throwable, List> {

    private static final ThrowableToEmptyListFunction INSTANCE = new ThrowableToEmptyListFunction();

    private ThrowableToEmptyListFunction() {
    }

    public static Function<Throwable, List> getInstance() {
        return INSTANCE;
    }

    @Override
    public List apply(Throwable throwable) {
        // The list that is returned is whatever the fragment's fallback gives for this error.
        return DeviceTypeListFragment.fallbackOnError(throwable);
    }
}
