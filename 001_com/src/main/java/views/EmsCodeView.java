/*
 * Email code login screen: presenters attach login and send actions, start the countdown, fill or
 * read the code and open captcha from a Bundle.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmsCodeView {

    void setLoginListener(ActionCallback action);

    void setSendEmsListener(ActionCallback action);

    void showSendEmsCountDown120s();

    String getEmsCode();

    void fillEmsCode(String emsCode);

    void showCaptchaView(Bundle params);
}
