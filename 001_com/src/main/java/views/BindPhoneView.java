/*
 * Screen contract for binding a phone with a country picker. A presenter attaches send-SMS,
 * country and bind callbacks, and updates the selected country, picker visibility, countdown and
 * captcha. It then reads back the number, country code, SMS code and captcha; unlike
 * BindMobileView it has no title-bar or password members.
 */
package views;

import android.graphics.Bitmap;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface BindPhoneView {

    void setBtnEnable(Boolean enable);

    void setPhoneNumber(String phoneNumber);

    void setSendSmsListener(ActionCallback action);

    void setCountryAction(ActionCallback action);

    void setBindMobileListener(ActionCallback action);

    String getCountryCode();

    void updateSelectedCountryInfo(String code, String countryName);

    void showCountrySelectView(boolean show);

    void showSendSmsCountDown120s();

    String getPhoneNumber();

    void fillSmsCodeET(String smsCode);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    boolean isCaptchaVisiable();

    String getCaptcha();

    String getSmsCode();
}
