/*
 * Shared account login input: attaches the login click, shows a captcha bitmap or captcha view
 * from a Bundle, and returns account, password and captcha text.
 */
package views;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface LoginInputView {
    void setLoginBtnOnClickListener(ActionCallback cb);
    
    void showCaptcha(Bitmap bitmap, ActionCallback cb);
    
    void showCaptchaView(Bundle params);
    
    String getAccount();
    
    String getPassword();
    
    String getCaptcha();
}
