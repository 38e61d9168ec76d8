/*
 * Stateless RxJava mapping step that unwraps each DeviceList into whatever its getList returns.
 * One shared instance serves every stream, since nothing is stored between calls.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import com.qihoo.smarthome.sweeper.net.entity.DeviceList;

final class DeviceListMapper implements io.reactivex.functions.Function {

    private static final DeviceListMapper INSTANCE =
            new DeviceListMapper();

    private DeviceListMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object deviceList) {
        return ((DeviceList) deviceList).getList();
    }
}
