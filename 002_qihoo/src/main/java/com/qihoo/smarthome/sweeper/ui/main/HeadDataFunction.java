/*
 * Extracts the payload that getData returns from a Head, as a shared, stateless RxJava Function.
 * An input of any other type fails with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.Head;

final class HeadDataFunction implements io.reactivex.functions.Function {
    private static final HeadDataFunction INSTANCE = new HeadDataFunction();

    private HeadDataFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object head) {
        return ((Head) head).getData();
    }
}
