package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Phone registration on VerifyViewBase. A presenter attaches send, country and email-register link
 * actions, updates the country and toggles the picker. It reads number, country code and protocol
 * consent, gets the account color and jumps to login with a Bundle.
 */
public interface RegisterPhoneView extends VerifyViewBase
{

    void setSendSmsListener(ActionCallback action);

    boolean isProtocolChecked();

    void setCountryAction(ActionCallback action);

    String getCountryCode();

    void showEmailRegisterLink(ActionCallback action);

    void updateSelectedCountryInfo(String code, String countryName);

    String getPhoneNumber();

    void showCountrySelectView(boolean show);

    void jumpToLoginPage(Bundle params);

    int getRegisterAccountColor();
}
