/*
 * Alternate phone verification on VerifyViewBase. A presenter attaches country, send and
 * other-ways actions, toggles the picker and updates the selected country. It then reads back the
 * number and country code.
 */
package views;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface OtherWaysPhoneView extends VerifyViewBase
{

    void showCountrySelectView(boolean show);

    void updateSelectedCountryInfo(String code, String countryName);

    void setSendSmsListener(ActionCallback action);

    String getPhoneNumber();

    void setCountryAction(ActionCallback action);

    String getCountryCode();

    void setOtherWaysAction(ActionCallback action);
}
