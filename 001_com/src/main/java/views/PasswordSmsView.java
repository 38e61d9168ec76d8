/*
 * Code and password step on VerifyViewBase: attaches send and complete actions, toggles the
 * password field, starts the countdown, reads password and code.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface PasswordSmsView extends VerifyViewBase {
    void setSendSmsCodeListener(ActionCallback action);

    void setCompleteUserInfoListener(ActionCallback action);

    void showPasswordView(boolean show);

    void showSmsCountdown();

    String getPassword();

    String getSmsCode();
}
