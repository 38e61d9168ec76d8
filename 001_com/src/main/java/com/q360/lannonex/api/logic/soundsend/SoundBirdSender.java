/*
 * Sends network configuration as sound and forwards all view work to a SoundBirdSetup. Callers
 * store the info with sendNetInfo, set the recorder volume with prepare, then call finishSending,
 * which encodes the info and hands the bytes, with the path of fc_soundbird.wav, to
 * SoundBirdRecorder. The recorder reports back through onSendFinished or onSendError. Each of
 * these stores a SoundBirdResult under key 2 in ServiceHub.configStore and logs an analytics
 * event. release stops sending, detaches the callback and deletes the file.
 */
package com.q360.lannonex.api.logic.soundsend;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.lannonex.api.logic.soundbird.SoundBirdController;
import com.q360.lannonex.api.logic.soundbird.SoundBirdRecorder;
import com.q360.lannonex.api.logic.soundbird.SoundBirdResult;
import com.q360.lannonex.api.logic.soundbird.ui.SoundBirdCallbacks;
import com.q360.lannonex.api.logic.soundbird.ui.SoundBirdSetup;

import java.io.File;
import java.io.UnsupportedEncodingException;

import analytics.ScanTimer;

import app.services.ServiceHub;

import lannonex.LannoNexLogger;

import connect.config.AppHolder;

import util2.FileUtils2;

public class SoundBirdSender implements SoundBirdController, SoundBirdRecorder.RecorderCallback {
    private Application application;
    private SoundBirdSetup viewController;
    private SoundBirdRecorder recorder;
    private SoundEncoder<byte[]> encoder;
    private File soundFile;
    private FCSendNetInfo sendInfo;

    /**
     * Registers itself as the recorder callback at once; every send uses the same file path in the
     * app storage directory.
     */
    public SoundBirdSender(Application activity, SoundEncoder encoder, SoundBirdSetup viewController) {
        this.application = activity;
        this.viewController = viewController;
        recorder = new SoundBirdRecorder(activity);
        this.encoder = encoder;
        String dir = FileUtils2.getStorageDirPath(activity);
        soundFile = new File(dir, "fc_soundbird.wav");
        LannoNexLogger.debugWithTag("SoundBirdTag", "声波文件保存地址：" + soundFile.getAbsolutePath());
        recorder.setSendListener(this);
    }

    @Override
    public void sendNetInfo(FCSendNetInfo sendInfo) {
        this.sendInfo = sendInfo;
    }

    @Override
    public void prepare() {
        // The volume is taken from the send count of the app's current sound format.
        int sendVolume = AppHolder.getInstance().getSoundFormat().getSendCount();
        recorder.setVolume(sendVolume);
    }

    @Override
    public void finishSending() {
        // Without a prior sendNetInfo, nothing is encoded or sent.
        if (sendInfo != null) {
            LannoNexLogger.debugWithTag("SoundBirdTag", "发送声波原始数据：" + sendInfo.toString());
            try {
                byte[] sendData = encoder.encode(sendInfo);
                // Re-registering here means a send made after release reports its result again,
                // because release clears the callback.
                recorder.setSendListener(this);
                LannoNexLogger.debugWithTag("SoundBirdTag", "声波数据长度：" + (sendData != null ? sendData.length : 0));
                // Only TLV and JSON encoders lead to a send; with any other encoder the data is
                // encoded but never passed to the recorder.
                if (encoder instanceof TlvSoundEncoder) {
                    recorder.sendData(sendData, soundFile.getAbsolutePath());
                } else if (encoder instanceof JsonSoundEncoder) {
                    recorder.sendData(sendData, soundFile.getAbsolutePath());
                }
            } catch (UnsupportedEncodingException e) {

            }
        }
    }

    @Override
    public void release() {
        // After the callback is detached, a late report from the recorder no longer writes a
        // result into configStore.
        recorder.stopSending();
        recorder.setSendListener((SoundBirdRecorder.RecorderCallback) null);
        if (soundFile != null && soundFile.exists()) {
            soundFile.delete();
        }
    }

    @Override
    public void onSendError(int errCode, Throwable throwable) {
        SoundBirdResult result = new SoundBirdResult();
        // Status holds the recorder's error code and data holds the cause, so readers of key 2 can
        // tell this from the success result, whose status is 0.
        result.status = errCode;
        result.data = throwable;
        ServiceHub.configStore.put(2, result);
        ScanTimer.logEvent(application, "sendingsound_fail", null);
    }

    @Override
    public void onSendFinished() {
        SoundBirdResult result = new SoundBirdResult();
        result.status = 0;
        ServiceHub.configStore.put(2, result);
        ScanTimer.logEvent(application, "sendingsound_success", null);
    }

    /**
     * This and the following view methods only delegate to viewController.
     */
    @Override
    public void setAnimationListener(SoundBirdCallbacks.SoundStateListener stateListener) {
        viewController.setAnimationListener(stateListener);
    }

    @Override
    public View createView(Context context) {
        return viewController.createView(context);
    }

    @Override
    public void loadUrl(String text) {
        viewController.loadUrl(text);
    }

    @Override
    public void showStartState() {
        viewController.showStartState();
    }

    @Override
    public void showDoneState() {
        viewController.showDoneState();
    }

    @Override
    public void showSending() {
        viewController.showSending();
    }

    @Override
    public H5ServiceTextView getTipsView() {
        return viewController.getTipsView();
    }

    @Override
    public void onDestroy() {
        viewController.onDestroy();
    }
}
