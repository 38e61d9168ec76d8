package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Stateless Function that turns an emitted List into a stream of its elements through Flowable.fromIterable.
 */
final class ListToObservableMapper2 implements io.reactivex.functions.Function {
    private static final ListToObservableMapper2 INSTANCE = new ListToObservableMapper2();

    private ListToObservableMapper2() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list) {
        return Flowable.fromIterable((List) list);
    }
}
