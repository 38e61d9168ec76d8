/*
 * Callbacks through which connection logic drives a Bluetooth connection screen. It reports
 * errors, online device data, status and step progress, and device codes. It asks the view to show
 * scanning, found, connecting, success, Wi-Fi tips and progress states. getDeviceInfo lets that
 * logic read the device being set up.
 */
package com.q360.lannonex.mvp.view;

import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.retrofit.api.Error;

import view.BaseView;

public interface BleConnectView extends BaseView {
    void onConnectError(int error, Error msg);

    void onOnlineDevice(FCDeviceConResInfo.OnlineBean mBean);

    void onStatusChanged(int status, String msg);

    void onDeviceCode(int status, FCResDeviceCodeInfo deviceCodeInfo);

    void onStepChanged(int progress);

    void showBindSuccess();

    void showWifiTips();

    void showConnecting();

    void onError(Error err);

    FCDeviceInfo getDeviceInfo();

    void showDeviceFound();

    void showProgress();

    void showScanning();

    void hideProgress();
}
