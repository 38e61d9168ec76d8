/*
 * Screen contract for binding a mobile number. A presenter installs send-SMS, country, other-ways
 * and reset callbacks, and pushes country and SMS state in. It reads back the mobile, country
 * code, SMS code, captcha and new password, so one view serves both binding and reset.
 */
package views;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

public interface BindMobileView
{

    void setBtnEnable(Boolean enable);

    void setMobile(String number);

    void setSendSmsListener(ActionCallback action);

    void setCountryAction(ActionCallback action);

    void setOtherWaysAction(ActionCallback action);

    void setResetPasswordListener(ActionCallback action);

    void setOnTitleBarBackClickListener(View.OnClickListener l);

    String getCurrentMobile();

    void updateSelectedCountryInfo(String code, String countryName);

    void showSendSmsCountDown120s();

    void fillSmsCodeET(String smsCode);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    boolean isCaptchaVisiable();

    String getCaptcha();

    String getCountryCode();

    String getSmsCode();

    String getNewPassword();

    void showCountrySelectView(boolean show);

    /**
     * Returns a boxed Boolean, so null is possible; unboxing it unchecked in a condition throws
     * NullPointerException.
     */
    Boolean isBindMobile();
}
