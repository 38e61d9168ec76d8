/*
 * One shared, stateless RxJava function that maps an emitted String through the static
 * SweeperEntryFragmentV2.loadDeviceListFromDb and emits the result.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Function;

final class StringFragmentFunction implements Function {
    private static final StringFragmentFunction INSTANCE = new StringFragmentFunction();

    private StringFragmentFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) throws Exception {
        // The input string is the only argument forwarded.
        return SweeperEntryFragmentV2.loadDeviceListFromDb((String) input);
    }
}
