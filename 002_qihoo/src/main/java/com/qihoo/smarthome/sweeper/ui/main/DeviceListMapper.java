package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceList;

/**
 * Stateless mapper that pulls the inner list out of a DeviceList, one shared instance.
 */
final class DeviceListMapper implements io.reactivex.c.h {

    private static final DeviceListMapper INSTANCE =
            new DeviceListMapper();

    private DeviceListMapper() {
    }

    public static io.reactivex.c.h getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object) {
        return ((DeviceList) object).getList();
    }
}
