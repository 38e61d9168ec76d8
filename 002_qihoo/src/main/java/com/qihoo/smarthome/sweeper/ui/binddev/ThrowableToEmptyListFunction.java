/*
 * A shared adapter that lets DeviceTypeListFragment.fallbackOnError act as an RxJava error-resume
 * function. Any Throwable that arrives is forwarded, and the Publisher returned by that method is
 * what the stream continues with.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;

import java.util.List;

import org.reactivestreams.Publisher;

import io.reactivex.functions.Function;

final class ThrowableToEmptyListFunction implements Function<Throwable, Publisher<List<DevTypeInfo>>> {

    /**
     * Stateless, so one instance is shared by every subscription.
     */
    private static final ThrowableToEmptyListFunction INSTANCE = new ThrowableToEmptyListFunction();

    private ThrowableToEmptyListFunction() {
    }

    public static Function<Throwable, Publisher<List<DevTypeInfo>>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Publisher<List<DevTypeInfo>> apply(Throwable throwable) {
        return DeviceTypeListFragment.fallbackOnError(throwable);
    }
}
