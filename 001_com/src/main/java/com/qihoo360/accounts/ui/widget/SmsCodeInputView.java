/*
 * Adds to the base input widget an SMS code field with a clear button and a send-code button.
 * Tapping send only runs the action given to setSendSmsCodeAction. The countdown starts
 * separately, through showSmsCountDown or showSmsCountdown120s, which hand the button plus the
 * current format and resend texts to SmsObserverUtil. The text setters must run after initViews:
 * it writes the defaults over earlier values, and mSendSmsCodeView is null until it runs.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import app.ui.TextFieldUtils;

public class SmsCodeInputView extends BaseInputWidget implements View.OnClickListener {

    protected View mDelView;
    protected TextView mSendSmsCodeView;

    protected ActionCallback mSendSmsCodeAction;

    /**
     * Countdown text pattern with a "%s" slot. The default is the two string resources joined
     * around "%s".
     */
    protected String mCountDownFormatStr;
    protected String mSendAgainText;
    protected Context mContext;

    /**
     * May be null. hideCaptchaView checks for this before hiding it.
     */
    private CaptchaWidget mCaptchaView;

    public SmsCodeInputView(BaseViewFragment fragment, View rootView, CaptchaWidget captchaView) {
        super(fragment, rootView);
        mCaptchaView = captchaView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mDelView = rootView.findViewById(R.id.qihoo_accounts_sms_del);
        TextFieldUtils.bindClearButton(host.getAppViewActivity(), inputField, mDelView);

        mSendSmsCodeView = (TextView) rootView.findViewById(R.id.qihoo_accounts_send_sms_code);
        mSendSmsCodeView.setOnClickListener(this);

        // mContext is only set here, so it is null until initViews has run.
        mContext = host.getAppViewActivity();
        mCountDownFormatStr = getDefaultCountDownFormatStr();
        mSendAgainText = ResourceReadUtils.getString(host.getAppViewActivity(), R.string.qihoo_accounts_sms_code_send);
    }

    private String getDefaultCountDownFormatStr() {
        return ResourceReadUtils.getString(host.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_first) +
                "%s" + ResourceReadUtils.getString(host.getAppViewActivity(), R.string.qihoo_accounts_register_down_sms_captcha_send_time_last);
    }

    public void setSendSmsCodeAction(ActionCallback action) {
        mSendSmsCodeAction = action;
    }

    /**
     * A null or empty text leaves the button's current label.
     */
    public void setSendNormalText(String text) {
        if(!TextUtils.isEmpty(text)) {
            mSendSmsCodeView.setText(text);
        }
    }

    /**
     * Example: "Resend in %ss" is accepted, while "" or "Resend later" is ignored and the previous
     * format stays.
     */
    public void setSendCountDownTextFormat(String format) {
        if(TextUtils.isEmpty(format)) {
            return;
        }

        if(!format.contains("%s")) {
            return;
        }

        mCountDownFormatStr = format;
    }

    /**
     * A null or empty text keeps the previous resend label.
     */
    public void setSendAgainText(String text) {
        if(!TextUtils.isEmpty(text)) {
            mSendAgainText = text;
        }
    }

    /**
     * Unlike showSmsCountdown120s, this passes the caller's duration through and leaves the
     * captcha view as it is.
     */
    public void showSmsCountDown(long duration) {
        SmsObserverUtil.startCodeTimer(mSendSmsCodeView, duration, mCountDownFormatStr, mSendAgainText);
    }

    /**
     * A code was just sent: the captcha is hidden and the send button counts down 120 s.
     */
    public void showSmsCountdown120s() {
        hideCaptchaView();
        SmsObserverUtil.startCodeTimer(mSendSmsCodeView, mCountDownFormatStr, mSendAgainText);
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_sms_code;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_sms_code_input_layout;
    }

    /**
     * length must lie within the field's current text, since EditText.setSelection throws
     * IndexOutOfBoundsException otherwise.
     */
    public void setInputEditTextSelection(int length) {
        getInputField().setSelection(length);
    }

    public void setInputEditTextHint(String hint) {
        getInputField().setHint(hint);
    }

    /**
     * Hides the captcha only when one was given and is currently visible; otherwise it does
     * nothing.
     */
    private void hideCaptchaView() {
        if(null != mCaptchaView && mCaptchaView.isVisible()) {
            mCaptchaView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the send button is registered with this listener, so any click here is a send request;
     * with no action set it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (null != mSendSmsCodeAction) {
            mSendSmsCodeAction.call();
        }
    }
}
