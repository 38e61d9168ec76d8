/*
 * Singleton RxJava Function that turns each DevTypeInfo into the result of its getDevType call.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;

import io.reactivex.functions.Function;

final class DevTypeExtractor implements Function {
    private static final DevTypeExtractor INSTANCE = new DevTypeExtractor();

    private DevTypeExtractor() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object devTypeInfo) {
        // The interface is used raw, so input arrives as Object; anything but a DevTypeInfo throws
        // ClassCastException.
        return ((DevTypeInfo) devTypeInfo).getDevType();
    }
}
