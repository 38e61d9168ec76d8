/*
 * Drives the SMS code input row: a code field with a clear button, plus a send button whose taps
 * go to the callback from setSendListener. initViews reads the host activity's strings once. It
 * builds a countdown pattern with a %s slot between two resource strings and stores the default
 * send label. The countdown display is a separate widget passed in, and startCountDown only hides
 * it if it is showing.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

public class SmsCodeWidget extends BaseInputWidget implements View.OnClickListener {

    protected View deleteButton;
    protected TextView sendButton;
    protected Context context;
    protected String countdownFormat;
    protected String defaultSendText;
    protected ActionCallback sendListener;
    private CaptchaWidget countdownController;

    /**
     * countdownController may be null; hideCountdown checks for that before using it.
     */
    public SmsCodeWidget(BaseViewFragment host, View rootView, CaptchaWidget countdownController) {
        super(host, rootView);
        this.countdownController = countdownController;
    }

    /**
     * The pattern is the first string, then "%s", then the last string, so a single value can be
     * formatted into the middle.
     */
    private String buildCountdownFormat() {
        return StyleResolver.getText(host.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_first) +
                "%s" +
                StyleResolver.getText(host.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_last);
    }

    private void hideCountdown() {
        if (countdownController != null && countdownController.isVisible()) {
            countdownController.setVisibility(View.GONE);
        }
    }

    public void startCountDown() {
        hideCountdown();
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteButton = rootView.findViewById(R.id.qihoo_accounts_sms_del);
        TextFieldUtils.bindClearButton(host.getAppViewActivity(),inputField, deleteButton);
        this.sendButton = (TextView) rootView.findViewById(R.id.qihoo_accounts_send_sms_code);
        this.sendButton.setOnClickListener(this);
        context = host.getAppViewActivity();
        countdownFormat = buildCountdownFormat();
        defaultSendText = StyleResolver.getText(host.getAppViewActivity(), R.string.qihoo_accounts_sms_code_send);
    }

    /**
     * Does nothing until a send listener is set.
     */
    @Override
    public void onClick(View view) {
        if (sendListener != null) {
            sendListener.call();
        }
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_sms_code;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_sms_code_input_layout;
    }

    public void setHint(String hint) {
        getInputField().setHint(hint);
    }

    public void setCursorPosition(int position) {
        getInputField().setSelection(position);
    }

    /**
     * Null or empty text is ignored, so the current label stays.
     */
    public void setSendNormalText(String text) {
        if (!TextUtils.isEmpty(text)) {
            sendButton.setText(text);
        }
    }

    public void setSendListener(ActionCallback sendListener) {
        this.sendListener = sendListener;
    }
}
