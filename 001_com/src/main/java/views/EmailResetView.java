/*
 * Screen contract for resetting an email. The presenter sets the address and attaches the
 * send-code, reset and title-bar back handlers. It reads back the email, captcha and emailed code,
 * controls the button and countdown, and can return the screen to its start state through resetUI.
 */
package views;

import android.graphics.Bitmap;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmailResetView {
    void setBtnEnable(Boolean enable);

    String getCurrentEmail();

    void setEmail(String email);

    void setSendEmailSmsListener(ActionCallback action);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    boolean isCaptchaVisiable();

    String getCaptcha();

    String getEmailSmsCode();

    void setResetEmailListener(android.view.View.OnClickListener l);

    void resetUI();

    void setOnTitleBarBackClickListener(android.view.View.OnClickListener l);

    void showSendSmsCountDown120s();

}
