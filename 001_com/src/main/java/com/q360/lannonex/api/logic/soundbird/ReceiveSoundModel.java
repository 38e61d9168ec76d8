/*
 * Wraps a sound-wave recorder in a ViewModel and turns its receive callbacks into LiveData
 * messages: decoded bytes become id 1 and errors id 2. Callers observe getMessages() and drive
 * recognition with startReceiving and stopReceiving. String results and timer ticks are only
 * logged.
 */
package com.q360.lannonex.api.logic.soundbird;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.q360.lannonex.api.bean.ModelMsg;

import java.util.Arrays;

import bootstrap.AppContextHolder;
import lannonex.LannoNexLogger;

public class ReceiveSoundModel extends ViewModel {

    private SoundBirdRecorder receiver;
    private MutableLiveData<ModelMsg> messages = new MutableLiveData<>();

    public ReceiveSoundModel() {
        // The recorder gets the application context, so it keeps no reference to a screen that may
        // outlive this ViewModel.
        receiver = new SoundBirdRecorder(AppContextHolder.getApplication());
        receiver.setReceiveListener(new SoundBirdRecorder.ReceiveListener() {
            @Override
            public void onReceiveError(int code, Throwable error) {
                LannoNexLogger.debug("ReceiveSoundModel onReceiveError code:" + code + " msg:" + (null == error ? "unknown error" : error.getMessage()));
                ModelMsg msg = new ModelMsg();
                msg.id = 2;
                msg.data = error;
                // postValue may be called from any thread and delivers on the main thread; if
                // several values are posted before delivery, observers see only the last.
                messages.postValue(msg);
            }

            @Override
            public void onReceiveSuccess(byte[] value) {
                LannoNexLogger.debug("ReceiveSoundModel onReceiveSuccess bytes:" + Arrays.toString(value));
                ModelMsg msg = new ModelMsg();
                msg.id = 1;
                msg.data = value;
                messages.postValue(msg);
            }

            @Override
            public void onReceiveSuccess(String value) {
                LannoNexLogger.debug("ReceiveSoundModel onReceiveSuccess value:" + value);
            }

            @Override
            public void onTimer(long time) {
                LannoNexLogger.debug("ReceiveSoundModel onTimer time:" + time);
            }
        });
    }

    public MutableLiveData<ModelMsg> getMessages() {
        return messages;
    }

    public void startReceiving() {
        receiver.startReceiving();
    }

    public void stopReceiving() {
        receiver.stopReceiving();
    }
}
