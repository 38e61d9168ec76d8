package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Email verification screen: sets the email and tip text, attaches send and next actions, starts
 * the countdown and returns the code.
 */
public interface VerifyEmailView {
    void setSendSmsListener(ActionCallback action);

    void showSendSmsCountDown120s();

    String getSmsCode();

    void setVerifyEmail(String email);

    void setNextActoin(ActionCallback action);

    void setVerifyEmailTips(String tips);
}
