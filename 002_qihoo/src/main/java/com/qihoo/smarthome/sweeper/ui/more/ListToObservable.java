/*
 * Shared, stateless function that turns any Iterable into an Observable emitting its elements in
 * iteration order; an empty list gives an Observable that completes at once.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class ListToObservable implements Function {
    private static final ListToObservable INSTANCE = new ListToObservable();

    private ListToObservable() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object list) {
        return Observable.fromIterable((Iterable) list);
    }
}
