package com.q360.common.module.api.bean;

import com.q360.common.module.api.SupportMode;

/**
 * What a bind page hands the app: the mode used and the data it received from the device.
 */
public class BindData {
    private SupportMode supportMode;
    private SoundRecvInfo soundRecvInfo;
    private BleDirectInfo directInfo;

    public BleDirectInfo getDirectInfo() {
        return directInfo;
    }

    public void setDirectInfo(BleDirectInfo directInfo) {
        this.directInfo = directInfo;
    }

    public SupportMode getSupportMode() {
        return supportMode;
    }

    public void setSupportMode(SupportMode supportMode) {
        this.supportMode = supportMode;
    }

    public SoundRecvInfo getSoundRecvInfo() {
        return soundRecvInfo;
    }

    public void setSoundRecvInfo(SoundRecvInfo soundRecvInfo) {
        this.soundRecvInfo = soundRecvInfo;
    }
}
