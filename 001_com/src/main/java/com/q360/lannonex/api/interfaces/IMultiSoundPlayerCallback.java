package com.q360.lannonex.api.interfaces;

/**
 * Multi-sound playback events; onError carries a code and message, onStopped marks the end.
 */
public interface IMultiSoundPlayerCallback {
    /**
     * 多音开始播放
     */
    void onStarted();

    /**
     * 多音播放异常
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 多音播放结束
     */
    void onStopped();
}
