package com.q360.lannonex.api.logic.soundbird;

import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;

import presenter.BasePresenter;

/**
 * Presenter callbacks for errors, the fetched device code, and send start and finish.
 */
public interface SoundBirdListener extends BasePresenter {

    void showError(com.q360.voice.base.retrofit.api.Error error);
    /**
     * 获取到了设备码
     */
    void showDeviceCode(int isNeedScan, FCResDeviceCodeInfo info);

    void showSendStarted();

    void showSendFinished();
}
