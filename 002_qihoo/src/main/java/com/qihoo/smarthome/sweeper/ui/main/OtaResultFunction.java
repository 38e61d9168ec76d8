package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

/**
 * Extracts the result from OTA info; a null result would end the reactive stream with an error.
 */
final class OtaResultFunction implements io.reactivex.c.h {
    private static final OtaResultFunction INSTANCE = new OtaResultFunction();

    private OtaResultFunction() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object x) {
        return ((OTAInfo) x).getResult();
    }
}
