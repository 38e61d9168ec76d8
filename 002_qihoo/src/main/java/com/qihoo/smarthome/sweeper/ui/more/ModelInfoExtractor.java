/*
 * Shared, stateless Rx mapping function that unwraps a ModelInfoWrapper into the ModelInfo from
 * getModelInfo; any other input type fails the cast with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.ModelInfoWrapper;

import io.reactivex.functions.Function;

final class ModelInfoExtractor implements Function {
    private static final ModelInfoExtractor INSTANCE = new ModelInfoExtractor();

    private ModelInfoExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object wrapper) {
        return ((ModelInfoWrapper) wrapper).getModelInfo();
    }
}
