/*
 * Stateless RxJava Function shared as one instance. It maps an emitted DeviceList to the result of
 * its getList(); a value of any other type fails the cast.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceList;

final class DeviceListExtractor implements io.reactivex.functions.Function {
    private static final DeviceListExtractor INSTANCE = new DeviceListExtractor();

    private DeviceListExtractor() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object deviceList) {
        return ((DeviceList) deviceList).getList();
    }
}
