/*
 * View callbacks for the sound-wave flow: errors, a received device code with a scan flag, and
 * send start and finish.
 */
package com.q360.lannonex.api.logic.soundbird;

import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;

import view.BaseView;

public interface SoundBirdListener extends BaseView {

    void showError(com.q360.voice.base.retrofit.api.Error error);
    /**
     * 获取到了设备码
     */
    void showDeviceCode(int isNeedScan, FCResDeviceCodeInfo info);

    void showSendStarted();

    void showSendFinished();
}
