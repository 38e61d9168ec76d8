package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Stateless mapper that turns each List into a stream over its elements; input must be a List.
 */
final class ListToObservableMapper implements io.reactivex.c.h {

    private static final ListToObservableMapper INSTANCE =
            new ListToObservableMapper();

    private ListToObservableMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return io.reactivex.k.a((Iterable) (List) object);
    }
}
