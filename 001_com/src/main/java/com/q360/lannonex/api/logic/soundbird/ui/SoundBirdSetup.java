/*
 * Contract for the sound-wave page: build its view, load a web page, switch between start, sending
 * and done states, expose tips, animate sends, tear down.
 */
package com.q360.lannonex.api.logic.soundbird.ui;

import android.content.Context;
import android.view.View;

import com.q360.common.module.widget.H5ServiceTextView;

public interface SoundBirdSetup {

    View createView(Context context);

    void loadUrl(String url);

    /**
     * 开始发送声波
     */
    void showStartState();

    /**
     * 发送完成
     */
    void showDoneState();

    void showSending();

    H5ServiceTextView getTipsView();

    void onDestroy();

    void setAnimationListener(SoundBirdCallbacks.SoundStateListener listener);
}
