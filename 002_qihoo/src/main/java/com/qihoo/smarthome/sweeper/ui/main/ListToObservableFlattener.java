package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Stateless RxJava Function that turns an emitted List into a stream of its elements through
 * Flowable.fromIterable, so one shared instance serves every caller.
 */
final class ListToObservableFlattener implements io.reactivex.functions.Function {
    private static final ListToObservableFlattener INSTANCE = new ListToObservableFlattener();

    private ListToObservableFlattener() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list) {
        return Flowable.fromIterable((List) list);
    }
}
