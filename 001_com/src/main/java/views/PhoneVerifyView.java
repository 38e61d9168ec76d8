package views;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * Phone verification screen. A presenter sets the mobile, attaches send-SMS and country actions,
 * updates the country, and drives the countdown, captcha and button state. It reads back the
 * mobile, country code, SMS code and captcha.
 */
public interface PhoneVerifyView {
    void setBtnEnable(Boolean enable);

    void setMobile(String number);

    /**
     * Unlike most screens here, confirm and back take a plain View.OnClickListener rather than an
     * ActionCallback.
     */
    void setBtnConfirmListener(View.OnClickListener l);

    void setSendSmsListener(ActionCallback action);

    void setCountryAction(ActionCallback action);

    void setOnTitleBarBackClickListener(View.OnClickListener l);

    //点击下一页事件
    void nextPageAction();

    void updateSelectedCountryInfo(String code, String countryName);

    void showSendSmsCountDown120s();

    String getCountryCode();

    void showCountrySelectView(boolean show);

    String getSmsCode();

    void fillSmsCodeET(String smsCode);

    void showCaptcha(Bitmap bitmap, ActionCallback cb);

    String getCaptcha();

    String getCurrentMobile();
}
