package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Stateless Function that turns an emitted List into a stream of its elements through Flowable.fromIterable.
 */
final class ListToFlowableMapper implements io.reactivex.functions.Function {
    private static final ListToFlowableMapper INSTANCE = new ListToFlowableMapper();

    private ListToFlowableMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list) {
        return Flowable.fromIterable((List) list);
    }
}
