package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.d_2;

import java.util.List;

/**
 * Flattens each emitted list into its individual elements; the cast throws if the upstream emits
 * anything but a List.
 */
final class ListFlattenFunction implements io.reactivex.c.h {
    private static final ListFlattenFunction INSTANCE = new ListFlattenFunction();

    private ListFlattenFunction() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object x) {
        return d_2.a((Iterable) (List) x);
    }
}
