package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;

/**
 * Stateless mapper that turns each List into a stream over its elements; input must be a List.
 */
final class ListObservableMapper implements io.reactivex.c.h {

    private static final ListObservableMapper INSTANCE =
            new ListObservableMapper();

    private ListObservableMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return io.reactivex.k.a((Iterable) (List) object);
    }
}
