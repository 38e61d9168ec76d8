/*
 * Turns each List into an Observable that emits the elements in iteration order and then
 * completes, so a list can be split into single items. An empty list completes without emitting.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

final class ListObservableMapper implements io.reactivex.functions.Function {

    private static final ListObservableMapper INSTANCE =
            new ListObservableMapper();

    private ListObservableMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list) {
        return io.reactivex.Observable.fromIterable((List) list);
    }
}
