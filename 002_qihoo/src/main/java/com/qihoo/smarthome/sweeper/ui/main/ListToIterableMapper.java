/*
 * Turns each List into a Flowable that emits the elements in iteration order and then completes,
 * so a list can be split into single items. An empty list completes without emitting.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

import java.util.List;

final class ListToIterableMapper implements io.reactivex.functions.Function {

    private static final ListToIterableMapper INSTANCE =
            new ListToIterableMapper();

    private ListToIterableMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list) {
        return Flowable.fromIterable((List) list);
    }
}
