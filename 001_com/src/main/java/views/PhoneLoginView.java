package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Phone login on LoginInputView: adds a country picker and action, account and country fill-in,
 * last-login display, and a phone-number getter.
 */
public interface PhoneLoginView extends LoginInputView {

    void showCountrySelectView(boolean show);

    void setCountryAction(ActionCallback action);

    void setAccount(String phoneNumber, String code);

    void updateSelectedCountryInfo(String code, String name);

    String getPhoneNumber();

    void setLastLoginPhone(String phoneNumber, String phoneName, String code);
}
