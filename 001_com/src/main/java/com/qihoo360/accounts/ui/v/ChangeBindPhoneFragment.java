/*
 * First step of changing the bound phone: it shows the masked current number instead of the
 * editable field, so only the captcha and SMS code are typed. It then opens the new-number screen
 * with the same arguments.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;

@BindPresenter(BaseChangeBindPhonePresenter.class)
public class ChangeBindPhoneFragment extends BaseChangeBindPhoneFragment {

    private Bundle mBundle;

    @Override
    public void initViews(Bundle args) {
        super.initViews(args);
        // Kept so nextPageAction can pass the same arguments to the next screen.
        mBundle = args;
        mMaskMobileView.setVisibility(View.VISIBLE);
        mPhoneInputView.setVisibility(View.GONE);
        // Enter is bound only to the captcha and SMS fields because the phone field is hidden.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public void nextPageAction() {
        showView("qihoo_account_bind_new_mobile_view", mBundle);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }
}
