/*
 * Same members as CountryPhoneSelectView but extends VerifyViewBase, so implementations must also
 * open verify and captcha views from a Bundle.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface CountryPhoneView extends VerifyViewBase {
    void showCountrySelectView(boolean show);

    void setSelectCountryListener(ActionCallback action);

    void setSendSmsCodeListener(ActionCallback action);

    String getPhoneNumber();

    void setJumpClickListener(ActionCallback action);

    void setJumpBtnVisibility(int visibility);

    void showCountry(String countryCode, String countryName);

    String getCountryCode();
}
