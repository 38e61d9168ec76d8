/*
 * Shared, stateless Rx mapping function that turns a ModelInfo into the list from getIconList; the
 * whole list is emitted as one value.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.entity.ModelInfo;

import io.reactivex.functions.Function;

final class IconListExtractor implements Function {
    private static final IconListExtractor INSTANCE = new IconListExtractor();

    private IconListExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object modelInfo) {
        return ((ModelInfo) modelInfo).getIconList();
    }
}
