/*
 * Owns one sound-wave sender and one recognizer and relays their callbacks to two optional
 * listeners: receive events go to ReceiveListener, send events to RecorderCallback. Both engines
 * are built in the constructor, so listeners can be set later; each relay checks for null, and an
 * event arriving with no listener set is dropped.
 */
package com.q360.lannonex.api.logic.soundbird;

import android.content.Context;

import audio.RecognizerCallback;
import audio.SenderCallback;
import audio.SoundBirdRecognizer;
import audio.SoundBirdSender;

/**
 * 声波接收方，负责录音，发送给声波库SDK，进行识别；produce消息，包括识别出的结果，出错。
 */
public class SoundBirdRecorder implements RecognizerCallback, SenderCallback {

    private SoundBirdSender sender;
    private SoundBirdRecognizer receiver;
    private RecorderCallback sendListener;
    private ReceiveListener receiveListener;

    public SoundBirdRecorder(Context context) {
        sender = new SoundBirdSender(context, this);
        receiver = new SoundBirdRecognizer(context, this);
        // The recognizer is set up before any start call: result mode 1, a timeout of 30 * 1000 =
        // 30000 ms, and a 16000 Hz sample rate.
        receiver.setResultMode(1);
        receiver.setTimeoutMillis(30 * 1000);
        receiver.setSampleRate(16000);
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setSendListener(RecorderCallback sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Hands the audio bytes and a tip string straight to the sender.
     */
    public void sendData(byte[] bytes, String tips) {
        sender.sendWavData(bytes, tips);
    }

    public void sendWifiInfo(String ssid, String pwd) {
        sender.sendText(ssid, pwd);
    }

    /**
     * 设置声波大小
     */
    public void setVolume(int value) {
        // The value goes to the sender's channel-count setting.
        sender.setChannelCount(value);
    }

    public void stopSending() {
        // Stopping a send releases the sender object created in the constructor.
        sender.release();
    }


    public void startReceiving() {
        receiver.start();
    }

    public void stopReceiving() {
        receiver.stop();
    }


    @Override
    public void onReceiveError(int code, Throwable error) {
        if (receiveListener != null) {
            receiveListener.onReceiveError(code, error);
        }
    }

    @Override
    public void onSendError(int code, Throwable error) {
        if (sendListener != null) {
            sendListener.onSendError(code, error);
        }
    }

    @Override
    public void onTimer(long timeoutMillis) {
        if (receiveListener != null) {
            receiveListener.onTimer(timeoutMillis);
        }
    }

    @Override
    public void onReceiveSuccess(String value) {
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(value);
        }
    }

    @Override
    public void onReceiveSuccess(byte[] value) {
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(value);
        }
    }

    @Override
    public void onSendFinished() {
        if (sendListener != null) {
            sendListener.onSendFinished();
        }
    }

    public interface RecorderCallback {

        void onSendError(int code, Throwable error);

        void onSendFinished();
    }

    /**
     * Receive-side listener; onReceiveSuccess is overloaded for a text result and a byte-array
     * result, and both are relayed.
     */
    public interface ReceiveListener {

        void onTimer(long timeoutMillis);

        void onReceiveSuccess(String value);

        void onReceiveSuccess(byte[] value);

        void onReceiveError(int code, Throwable error);
    }
}
