/*
 * Forwards sound player events to a callback held only by a weak reference, so this wrapper does
 * not keep the callback alive. Once the callback is collected, every event is dropped without
 * notice.
 */
package com.q360.lannonex.api.proxy;

import com.q360.lannonex.api.interfaces.IMultiSoundPlayerCallback;

import java.lang.ref.WeakReference;

/**
 * 弱引用的多声音播放器回调
 * 用于在声音播放回调中转发事件，同时避免内存泄漏
 */
public class WeakSoundPlayerCallback implements IMultiSoundPlayerCallback {
    // 回调接口的弱引用，避免内存泄漏
    private WeakReference<IMultiSoundPlayerCallback> callbackRef;
    
    /**
     * 构造函数
     * 
     * @param callback 多声音播放器回调接口
     */
    public WeakSoundPlayerCallback(IMultiSoundPlayerCallback callback) {
        // A null callback gives a reference whose get() always returns null, so nothing is ever
        // forwarded.
        callbackRef = new WeakReference<>(callback);
    }

    /**
     * 播放错误回调
     * 
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    @Override
    public void onError(int errCode, String errMsg) {
        // 检查弱引用是否有效
        if (callbackRef.get() != null) {
            // The error code and message are passed through unchanged.
            callbackRef.get().onError(errCode, errMsg);
        }
    }

    /**
     * 播放开始回调
     */
    @Override
    public void onStarted() {
        // 检查弱引用是否有效
        if (callbackRef.get() != null) {
            callbackRef.get().onStarted();
        }
    }

    /**
     * 播放停止回调
     */
    @Override
    public void onStopped() {
        // 检查弱引用是否有效
        if (callbackRef.get() != null) {
            callbackRef.get().onStopped();
        }
    }
}
