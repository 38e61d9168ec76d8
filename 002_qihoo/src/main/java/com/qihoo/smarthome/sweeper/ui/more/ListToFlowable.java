/*
 * Shared, stateless function that turns any Iterable into a Flowable emitting its elements in
 * iteration order; an empty list gives a Flowable that completes at once.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class ListToFlowable implements Function {
    private static final ListToFlowable INSTANCE = new ListToFlowable();

    private ListToFlowable() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object list) {
        return Flowable.fromIterable((Iterable) list);
    }
}
