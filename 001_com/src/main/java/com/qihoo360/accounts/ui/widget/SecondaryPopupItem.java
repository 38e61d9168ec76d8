/*
 * SMS-code widget whose countdown start also stamps the secondary time on the shared TimeRecorder
 * and starts the send-button timer.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.base.BaseViewFragment;

import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import util.TimeRecorder;

public class SecondaryPopupItem extends SmsCodeWidget {

    public SecondaryPopupItem(BaseViewFragment host, View root, CaptchaWidget cw) {
        super(host, root, cw);
    }

    @Override
    public void startCountDown() {
        super.startCountDown();

        // Records when this item's countdown started, after the base hides the captcha.
        TimeRecorder.getInstance().secondaryTime = System.currentTimeMillis();
        // Uses the base's send button, countdown format and default text.
        SmsObserverUtil.startCodeTimer(sendButton, countdownFormat, defaultSendText);
    }
}
