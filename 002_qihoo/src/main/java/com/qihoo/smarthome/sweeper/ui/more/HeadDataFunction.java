/*
 * Unwraps a Head response to its data payload in an RxJava chain. It holds no state, so
 * getInstance always returns one shared instance.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class HeadDataFunction implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return ((Head) input).getData();
    }

    private static final HeadDataFunction INSTANCE = new HeadDataFunction();

    private HeadDataFunction() {
    }
}
