package views;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Captcha step: shows the captcha bitmap with its callback, attaches the send action, returns
 * entered text, opens verify views from a Bundle.
 */
public interface VerifyCaptchaView {
    void showVerifyView(Bundle params);
    
    void showCaptcha(Bitmap bitmap, ActionCallback cb);
    
    void setSendSmsListener(ActionCallback action);
    
    String getCaptcha();
}
