/*
 * Email code screen: opens captcha or code views from a Bundle, takes a send listener and returns
 * the entered email.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface EmailEmsView
{

    void showCaptchaView(Bundle params);

    void showEMSView(Bundle params);

    void setSendEmsListener(ActionCallback action);

    String getEmail();

}
