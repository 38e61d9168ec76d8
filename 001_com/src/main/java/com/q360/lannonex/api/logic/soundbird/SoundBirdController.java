/*
 * Joins the sound-state lifecycle and page setup with sending network info by sound and ending
 * that send.
 */
package com.q360.lannonex.api.logic.soundbird;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.lannonex.api.logic.soundbird.ui.SoundBirdSetup;

public interface SoundBirdController extends SoundStateListener,SoundBirdSetup {
    void sendNetInfo(FCSendNetInfo FCSendNetInfo);  //开始声波发送，比如wifi信息等
    void finishSending();
}
