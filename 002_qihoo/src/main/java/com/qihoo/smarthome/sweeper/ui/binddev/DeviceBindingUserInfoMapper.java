/*
 * RxJava Function bound to one DeviceBindingFragmentV2; each UserInfo is replaced by the
 * fragment's doBind result for it.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import com.qihoo.smarthome.sweeper.entity.UserInfo;

import io.reactivex.functions.Function;

final class DeviceBindingUserInfoMapper implements Function {
    private final DeviceBindingFragmentV2 fragment;

    private DeviceBindingUserInfoMapper(DeviceBindingFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static Function create(DeviceBindingFragmentV2 fragment) {
        return new DeviceBindingUserInfoMapper(fragment);
    }

    @Override
    public Object apply(Object userInfo) {
        // Returns doBind's value unchanged; a non-UserInfo input throws ClassCastException.
        return this.fragment.doBind((UserInfo) userInfo);
    }
}
