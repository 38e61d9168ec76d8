/*
 * Maps a DeviceList to its inner list in an RxJava chain. It holds no state, so every caller gets
 * the same shared instance from getInstance.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import com.qihoo.smarthome.sweeper.net.entity.DeviceList;

import io.reactivex.functions.Function;

final class DeviceListFunction implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object head) {
        return ((DeviceList) head).getList();
    }

    private static final DeviceListFunction INSTANCE = new DeviceListFunction();

    private DeviceListFunction() {
    }
}
