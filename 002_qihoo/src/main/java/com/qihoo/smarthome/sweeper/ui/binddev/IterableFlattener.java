/*
 * Singleton RxJava Function that turns a List into a Flowable emitting its elements in list order.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

final class IterableFlattener implements Function {
    private static final IterableFlattener INSTANCE = new IterableFlattener();

    private IterableFlattener() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object list) {
        // An empty list gives a Flowable that completes without emitting any item.
        return Flowable.fromIterable((List) list);
    }
}
