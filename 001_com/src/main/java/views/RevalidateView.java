package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Revalidation screen offering phone or email. It attaches a listener for each route and returns
 * the entered phone number or email. Captcha, SMS and email code views open from a Bundle of
 * parameters.
 */
public interface RevalidateView {
    void showCaptchaView(Bundle params);
    
    void showSMSView(Bundle params);
    
    void showEMSView(Bundle params);
    
    void setPhoneRevalidateListener(ActionCallback action);
    
    void setEmailRevalidateListener(ActionCallback action);
    
    String getPhoneNumber();
    
    String getEmail();
}
