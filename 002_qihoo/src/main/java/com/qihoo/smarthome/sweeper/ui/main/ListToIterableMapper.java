package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.d_2;

import java.util.List;

/**
 * Stateless mapper that turns each List into a stream over its elements, one shared instance.
 */
final class ListToIterableMapper implements io.reactivex.c.h {

    private static final ListToIterableMapper INSTANCE =
            new ListToIterableMapper();

    private ListToIterableMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object o) {
        return d_2.a((Iterable) (List) o);
    }
}
