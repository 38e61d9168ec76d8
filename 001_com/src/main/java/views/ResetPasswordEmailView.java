package views;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Screen contract for resetting a password by email. The presenter sets the email and attaches
 * send, reset and title-bar back handlers. It reads the email, captcha, emailed code and new
 * password, and controls the button and countdown.
 */
public interface ResetPasswordEmailView {
    void setBtnEnable(Boolean enable);

    String getCurrentEmail();

    void setEmail(String email);

    void setSendEmailSmsListener(ActionCallback action);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    boolean isCaptchaVisiable();

    String getCaptcha();

    String getEmailSmsCode();

    String getNewPassword();

    void setResetPasswordListener(ActionCallback action);

    void setOnTitleBarBackClickListener(View.OnClickListener l);

    /**
     * Boxed Boolean, so a null result is possible; check before unboxing.
     */
    Boolean isBindEmail();

    void showSendSmsCountDown120s();

}
