/*
 * Email code step on VerifyViewBase: attaches send and complete-info actions, starts the countdown
 * and returns the entered code.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmailSmsView extends VerifyViewBase {
    void setSendSmsCodeListener(ActionCallback action);

    void setCompleteUserInfoListener(ActionCallback action);

    void showSmsCountdown();

    String getEmailSmsCode();
}
