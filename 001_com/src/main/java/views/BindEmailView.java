/*
 * Screen contract for binding an email. A presenter installs the send and bind handlers, then
 * reads back the entered email, captcha and emailed code. It also drives the button state, the
 * captcha display and the send countdown.
 */
package views;

import android.graphics.Bitmap;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface BindEmailView {
    void setBtnEnable(Boolean enable);

    String getCurrentEmail();

    void setSendEmailSmsListener(ActionCallback action);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    boolean isCaptchaVisiable();

    String getCaptcha();

    String getEmailSmsCode();

    void setBindEmailListener(android.view.View.OnClickListener l);

    void setOnTitleBarBackClickListener(android.view.View.OnClickListener l);

    void showSendSmsCountDown120s();

}
