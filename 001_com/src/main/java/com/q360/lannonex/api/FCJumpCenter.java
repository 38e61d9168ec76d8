/*
 * Static entry points that let other code open device pages by passing an Activity and device data
 * straight to navigation helpers, with no state or checks of their own. They cover firmware
 * upgrade, device configuration through the launcher service, and WiFi binding from a scanned
 * device.
 */
package com.q360.lannonex.api;

import android.app.Activity;

import androidx.annotation.Keep;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;

import app.services.ServiceHub;

@Keep
public class FCJumpCenter {
    /**
     * 跳转到设备升级页面
     *
     * @param activity        启动源页面
     * @param uuid            设备UUID
     * @param version         设备固件版本
     */
    public static void gotoDeviceUpgradePage(Activity activity, String uuid,String version) {
        ActivityNavigator.gotoDeviceUpgradePage(activity, uuid, version);
    }

    /**
     * 打开局域网扫描页面
     */
    public static void gotoLanScanActivity(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        ServiceHub.getLauncherService().openDeviceConfig(activity, deviceConfInfo2);
    }


    /**
     * 通过BLE或者AP模式生成基础数据，开始绑定WiFi
     *
     * @param activity       当前对话页面
     * @param scanDeviceInfo 生成基础数据用的Device数据
     */
    public static void gotoWiFiBindPageFromAPOrBle(Activity activity, ScanDeviceInfo scanDeviceInfo) {
        // The two zeros and false are fixed arguments passed to openOdWifiFragment, so this entry
        // point always opens the WiFi page with those same settings.
        ActivityNavigator.openOdWifiFragment(activity, scanDeviceInfo, 0, 0, false);
    }
}
