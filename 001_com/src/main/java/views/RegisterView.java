package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Registration on VerifyViewBase: like RegisterSmsView, it has register and send actions, code,
 * password, countdown and color, and can fill the SMS code.
 */
public interface RegisterView extends VerifyViewBase
{
    void setRegisterAction(ActionCallback action);

    void setSendSmsListener(ActionCallback action);

    int getRegisterAccountColor();

    String getSmsCode();

    String getNewPassword();

    void fillSmsCodeET(String code);

    void showSendSmsCountDown120s();
}
