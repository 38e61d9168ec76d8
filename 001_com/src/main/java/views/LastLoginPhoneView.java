/*
 * Phone login screen that remembers the last login. setLastLoginPhoneNumber fills the number,
 * display name and country code together. The presenter attaches send and country actions, toggles
 * the picker and reads number and code. Captcha and SMS follow-up views open from a Bundle.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface LastLoginPhoneView {
    void showCaptchaView(Bundle params);

    void setLastLoginPhoneNumber(String phoneNumber, String lastLoginName, String code);

    void setSendSmsListener(ActionCallback action);

    void showCountrySelectView(boolean show);

    void setCountryAction(ActionCallback action);

    String getCountryCode();

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    void updateSelectedCountryInfo(String code, String countryName);

    void showSMSView(Bundle params);
}
