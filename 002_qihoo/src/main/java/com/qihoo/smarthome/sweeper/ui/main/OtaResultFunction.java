/*
 * Maps an OTAInfo to the value its getResult returns, as a shared, stateless RxJava Function. An
 * input that is not an OTAInfo fails with ClassCastException.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

final class OtaResultFunction implements io.reactivex.functions.Function {
    private static final OtaResultFunction INSTANCE = new OtaResultFunction();

    private OtaResultFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object otaInfo) {
        return ((OTAInfo) otaInfo).getResult();
    }
}
