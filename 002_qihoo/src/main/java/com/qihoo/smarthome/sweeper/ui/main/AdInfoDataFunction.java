package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.AdMainInfoList;

/**
 * Unwraps the data of an ad list response; a null result would end the reactive stream with an
 * error.
 */
final class AdInfoDataFunction implements io.reactivex.c.h {
    private static final AdInfoDataFunction INSTANCE = new AdInfoDataFunction();

    private AdInfoDataFunction() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object x) {
        return ((AdMainInfoList) x).getData();
    }
}
