package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * SMS code login screen: attaches login and send actions, starts the countdown, fills or reads the
 * code.
 */
public interface SmsCodeFillView {
    void setLoginListener(ActionCallback action);

    void setSendSmsListener(ActionCallback action);

    void showSendSmsCountDown120s();

    String getSmsCode();

    void fillSmsCode(String sevenSmsCode);
}
