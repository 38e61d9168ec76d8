/*
 * Stateless singleton RxJava Function that maps a Head to the result of its getData(), for use in
 * a map step; input of any other type fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.sharemap;

import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.functions.Function;

final class HeadDataMapper implements Function {
    private static final HeadDataMapper INSTANCE = new HeadDataMapper();

    private HeadDataMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object head) {
        return ((Head) head).getData();
    }
}
