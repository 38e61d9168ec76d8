package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * SMS password reset on VerifyViewBase: attaches send and reset actions, fills or reads the code,
 * reads the new password, starts the countdown.
 */
public interface ResetPasswordSmsView extends VerifyViewBase {
    void setSendSmsListener(ActionCallback action);

    void fillSmsCodeET(String smsCode);

    String getSmsCode();

    String getNewPassword();

    void setResetPasswordListener(ActionCallback action);

    void showSendSmsCountDown120s();

}
