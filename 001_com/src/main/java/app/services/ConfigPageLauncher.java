package app.services;

import android.app.Activity;

import com.q360.common.module.api.bean.DeviceConfInfo2;

import component.BasePresenter;

/**
 * 配置页面启动接口。
 */
public interface ConfigPageLauncher  extends BasePresenter {

    /**
     * 启动配置界面。
     */
    void openDeviceConfig(Activity host, DeviceConfInfo2 config);
}
