package com.q360.lannonex.mvp.view;

import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;

import view.BaseView;

/**
 * The Wi-Fi pairing page as WifiConnectPresenter drives it: the wait indicator, the device-code and
 * device-status results, and the input, connecting, success and failure states.
 */
public interface WifiConnectView extends BaseView {

    void showProgressDialog();

    void hideProgressDialog();

    void onFetchDeviceCodeSuccess(int requestType, FCResDeviceCodeInfo info);

    void onFetchDeviceCodeFailure(int failureCode, com.q360.voice.base.retrofit.api.Error error);

    void onCheckDeviceStatusSuccess(FCDeviceConResInfo.OnlineBean online);

    void onCheckDeviceStatusFailure(com.q360.voice.base.retrofit.api.Error error);

    void showInputView();

    void showConnectingView();

    void showSuccessView();

    void showFailureByCode(int code);

    void onBindFailure(int failureCode, String errorMsg);

    void showNot24GTips();

    FCDeviceInfo getDeviceInfo();

    void onFinishView();
}
