/*
 * Maps each CommonConfig it receives to the result of the static
 * MyCenterEntryFragment.handleCommonConfig. It holds no state, so one shared instance serves every
 * caller.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.entity.CommonConfig;

final class CommonConfigFunction implements io.reactivex.functions.Function {
    private static final CommonConfigFunction INSTANCE = new CommonConfigFunction();

    private CommonConfigFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object commonConfig) {
        // Any input that is not a CommonConfig fails here with ClassCastException.
        return MyCenterEntryFragment.handleCommonConfig((CommonConfig) commonConfig);
    }
}
