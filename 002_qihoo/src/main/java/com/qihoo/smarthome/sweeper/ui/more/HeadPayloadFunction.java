/*
 * Unwraps a Head response to the payload returned by getData. It holds no state, so getInstance
 * always returns one shared instance.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class HeadPayloadFunction implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object head) {
        return ((Head) head).getData();
    }

    private static final HeadPayloadFunction INSTANCE = new HeadPayloadFunction();

    private HeadPayloadFunction() {
    }
}
