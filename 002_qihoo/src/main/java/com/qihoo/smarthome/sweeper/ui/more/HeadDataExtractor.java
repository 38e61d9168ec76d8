/*
 * Shared, stateless Rx mapping function that unwraps a Head response into the payload returned by
 * getData; non-Head input fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class HeadDataExtractor implements Function {
    private static final HeadDataExtractor INSTANCE = new HeadDataExtractor();

    private HeadDataExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object head) {
        return ((Head) head).getData();
    }
}
