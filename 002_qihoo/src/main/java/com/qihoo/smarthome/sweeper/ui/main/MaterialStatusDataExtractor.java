/*
 * Stateless RxJava Function shared as one instance. It maps an emitted MaterialStatusMap to its
 * getData() result; any other input type fails the cast with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.MaterialStatusMap;

final class MaterialStatusDataExtractor implements io.reactivex.functions.Function {
    private static final MaterialStatusDataExtractor INSTANCE = new MaterialStatusDataExtractor();

    private MaterialStatusDataExtractor() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object materialStatusMap) {
        return ((MaterialStatusMap) materialStatusMap).getData();
    }
}
