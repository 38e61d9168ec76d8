/*
 * Stateless RxJava Function shared as one instance. It maps an emitted Head to the value of its
 * getData(); an input that is not a Head fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

final class HeadDataExtractor implements io.reactivex.functions.Function {
    private static final HeadDataExtractor INSTANCE = new HeadDataExtractor();

    private HeadDataExtractor() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object head) {
        return ((Head) head).getData();
    }
}
