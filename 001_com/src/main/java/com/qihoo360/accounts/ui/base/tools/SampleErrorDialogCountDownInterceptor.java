/*
 * Disables one chosen error-dialog button for six seconds and shows the remaining seconds after
 * its label, then restores the label and enables the button again.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.os.CountDownTimer;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

/**
 * 点击后的提示文案中追加倒计时
 */
public class SampleErrorDialogCountDownInterceptor implements IErrorDialog.OnErrorDialogBtnInterceptor {
    private int mDealIndex = -1;
    private CountDownTimer mBtnTimer;

    public SampleErrorDialogCountDownInterceptor(int dealIndex) {
        mDealIndex = dealIndex;
    }

    @Override
    public void update(int index, final IErrorDialog.ErrorDialogBtnView btnView) {
        // Only the button whose index equals the value given to the constructor is affected.
        if (index == mDealIndex) {
            showCountdown(btnView);
        }
    }

    private void showCountdown(final IErrorDialog.ErrorDialogBtnView view) {
        view.setEnable(false);
        final String defaultValue = view.getText();
        // With the label "Retry" and 5400 ms left, a tick shows "Retry(5s)" because the integer
        // division truncates.
        final String template = defaultValue + "(%ss)";
        // A running countdown is cancelled first, so two timers never write to the same button.
        if (mBtnTimer != null) {
            mBtnTimer.cancel();
            mBtnTimer = null;
        }
        mBtnTimer = new CountDownTimer(6 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                view.setText(String.format(template, String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
                view.setEnable(true);
                view.setText(defaultValue);
            }
        };
        mBtnTimer.start();
    }
}
