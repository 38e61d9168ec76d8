package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import app.accounts.util.SessionCleaner;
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
        SessionCleaner.apply(sendButton, countdownFormat, defaultSendText, sendButton.getResources().getResourceName(R.color.qihoo_accounts_popup_item_text_color));
    }
}
