/*
 * Second step of changing the bound phone: it reuses the layout and widgets of
 * BaseChangeBindPhoneFragment, hides the masked-number block and shows the editable phone field so
 * a new number can be typed. Country selection and the confirm action go straight to the shared
 * phone input and confirm button.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BindNewPhonePresenter;

@BindPresenter(BindNewPhonePresenter.class)
public class BindNewPhoneFragment extends BaseChangeBindPhoneFragment {

    @Override
    public void initViews(Bundle args) {
        super.initViews(args);
        // The reverse of ChangeBindPhoneFragment, which shows the masked number and hides the
        // phone field.
        mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
        mPhoneInputView.setVisibility(View.VISIBLE);
        // Enter in the phone, captcha or SMS-code field clicks the confirm button.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getCurrentMobile() {
        // Leading and trailing spaces are dropped, e.g. " 13800000000 " becomes "13800000000".
        return mPhoneInputView.getText().trim();
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    @Override
    public void setCountryAction(ActionCallback countryAction) {
        mPhoneInputView.setCountryCodeListener(countryAction);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.setCountryCodeVisible(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String country, String countryCode) {
        mPhoneInputView.setCountryCode(country);
    }
}
