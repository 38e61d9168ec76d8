/*
 * Phone entry screen with a country picker. The presenter attaches country, send-code and skip
 * actions, toggles the picker, shows the chosen country and reads the number and code. It matches
 * CountryPhoneView except that it does not extend VerifyViewBase.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface CountryPhoneSelectView {
    void showCountrySelectView(boolean show);

    void setSelectCountryListener(ActionCallback action);

    void setSendSmsCodeListener(ActionCallback action);

    String getPhoneNumber();

    void setJumpClickListener(ActionCallback action);

    void setJumpBtnVisibility(int visibility);

    void showCountry(String countryCode, String countryName);

    String getCountryCode();
}
