/*
 * Turns each incoming list into an Observable that emits its elements one at a time in iteration
 * order. An empty list gives an Observable that completes at once without emitting.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Stateless mapper that hands each incoming list to Observable.fromIterable.
 */
final class ListToObservableFunction implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object list) {
        // Any input that is not an Iterable fails this cast with a ClassCastException.
        return Observable.fromIterable((Iterable) list);
    }

    private static final ListToObservableFunction INSTANCE = new ListToObservableFunction();

    private ListToObservableFunction() {
    }
}
