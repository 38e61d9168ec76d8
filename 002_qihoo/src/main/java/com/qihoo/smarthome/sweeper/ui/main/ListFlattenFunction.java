/*
 * Turns a List into a Flowable that emits its elements one by one, for flattening a stream of
 * lists. One shared, stateless instance serves every caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

import java.util.List;

final class ListFlattenFunction implements io.reactivex.functions.Function {
    private static final ListFlattenFunction INSTANCE = new ListFlattenFunction();

    private ListFlattenFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object list) {
        // Flowable.fromIterable rejects a null list with NullPointerException. An empty list gives
        // a Flowable that completes without emitting anything.
        return Flowable.fromIterable((List) list);
    }
}
