package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Registration code step on VerifyViewBase: attaches register and send actions, reads password and
 * code, starts the countdown, gives the account color.
 */
public interface RegisterSmsView extends VerifyViewBase {
    void setRegisterAction(ActionCallback action);

    String getNewPassword();

    void setSendSmsListener(ActionCallback action);

    int getRegisterAccountColor();

    String getSmsCode();

    void showSendSmsCountDown120s();
}
