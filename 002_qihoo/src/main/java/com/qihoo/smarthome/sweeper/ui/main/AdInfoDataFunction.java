/*
 * Unwraps an AdMainInfoList into whatever its getData returns, as an RxJava Function. One
 * stateless instance is shared by every caller through getInstance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.AdMainInfoList;

final class AdInfoDataFunction implements io.reactivex.functions.Function {
    private static final AdInfoDataFunction INSTANCE = new AdInfoDataFunction();

    private AdInfoDataFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object adMainInfoList) {
        return ((AdMainInfoList) adMainInfoList).getData();
    }
}
