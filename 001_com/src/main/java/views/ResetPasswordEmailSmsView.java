package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Email-code password reset on VerifyViewBase: attaches send and reset actions, reads code and new
 * password, starts the countdown.
 */
public interface ResetPasswordEmailSmsView extends VerifyViewBase {
    void setSendEmailSmsListener(ActionCallback action);

    String getEmailSmsCode();

    String getNewPassword();

    void setResetPasswordListener(ActionCallback action);

    void showSendSmsCountDown120s();

}
