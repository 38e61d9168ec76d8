/*
 * Drives the phone-number step of password recovery: the user enters a number, and on send the
 * code validates it against the current phone regex, shows a loading dialog and calls the
 * check-account RPC. Only when that RPC succeeds does SendSmsCode request the SMS code, and its
 * listener opens the verify view, an in-view captcha or a captcha web activity. The web activity's
 * token and vd come back through onActivityResult, which calls sendSmsRequest again. The `sending`
 * flag is set before the RPC and cleared by every result callback and by cancelling the dialog, so
 * taps are ignored while a request is in flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.style.StyleResolver;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.OtherWaysPhoneView;

import storage.CountryCodeDetector;

import dialog.CancelableDialog;

public class FindPwdInputPresenter extends BasePresenter<OtherWaysPhoneView> {

    /**
     * Loading dialog for the in-flight request; closed by dismissLoading from the callbacks, by
     * the user through dismissListener, or in onDestroy.
     */
    private CancelableDialog mLoadingHandler;

    private CountryCodeDetector mCountryCodeDetector;
    private Country mSelectedCountry;
    private boolean isSupportOversea;
    /**
     * Results carrying this request code with result code 1 are ignored by onActivityResult before
     * any other check.
     */
    private final int REQUEST_CODE = 241;

    private boolean sending = false;

    private SendSmsCode mSendSmsCode;
    /**
     * Full account string (country code followed by digits) that mVerifyTicket belongs to; sendSms
     * drops the ticket when the account changes.
     */
    private String mCurrentPhone = "";
    /**
     * Set from res.vt after a successful send and passed to later sends for the same account.
     */
    private String mVerifyTicket = null;
    private Bundle mFragmentData;
    /**
     * Default pattern of optional whitespace then 5 to 15 digits, so "12345" passes and "1234"
     * fails; a country chosen on the selection screen replaces it.
     */
    private String phoneRegex = "\\s*[0-9]{5,15}";
    /**
     * verifyData and token are filled from the captcha web activity's result; when both are
     * non-empty, sendSms uses the captcha form of send.
     */
    private String verifyData;
    private String token;
    /**
     * qid, qParam and tParam come from the creation args and are only forwarded to the captcha web
     * activity.
     */
    private String qid;
    private String qParam;
    private String tParam;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            return;
        }
        // Request code 17 matches navigateForResult in onStart; the picked country is applied only
        // when overseas support is on, and it updates both the view and the validation regex.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK
                && isSupportOversea) {
            final Country country = data.getParcelableExtra("data");
            mSelectedCountry = country;
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getName());
            phoneRegex = country.getPhoneRegex();
        }
        // Request code 10000 matches startCaptchaWebView; storing token and vd first makes the
        // retried send take the captcha branch in sendSms.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendSmsRequest();

        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.mFragmentData = args;
        mCountryCodeDetector = new CountryCodeDetector(activity);
        // args is read directly, so onCreate expects a non-null bundle.
        isSupportOversea = args.getBoolean("support_oversea_type", false);

        view.showCountrySelectView(isSupportOversea);

        // A detected country code gets a Country with an empty name and the default regex, so
        // phoneRegex stays the 5 to 15 digit pattern until the user picks a country.
        if (!TextUtils.isEmpty(mCountryCodeDetector.getCountryCode())) {
            mSelectedCountry = new Country("", mCountryCodeDetector.getCountryCode(), "\\s*[0-9]{5,15}", "");
            view.updateSelectedCountryInfo(mSelectedCountry.getCountryCode(), mSelectedCountry.getName());
            phoneRegex = mSelectedCountry.getPhoneRegex();
        }
        qid = args.getString("qihoo_account_qid");
        qParam = args.getString("qihoo_account_q");
        tParam = args.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(mLoadingHandler);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each view action also records a stat event after running its handler.
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendSmsRequest();
                QHStatManager.getInstance().onEvent("mobileRePwd_getSms_button");
            }
        });
        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileRePwd_zone_button");
            }
        });
        view.setOtherWaysAction(new ActionCallback() {
            @Override
            public void call() {
                openOtherWays();
                QHStatManager.getInstance().onEvent("mobileRePwd_emailReset_button");
            }
        });
    }

    /**
     * When the user cancels the loading dialog, the flag is cleared so the send button works
     * again; the request already in flight is not cancelled here.
     */
    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * The order matters: the keyboard is hidden even on an ignored tap, the flag is set only after
     * validation passes, and the dialog is shown before the RPC so the callbacks always have one
     * to dismiss.
     */
    private void sendSmsRequest() {
        KeyboardUtils.hideKeyboard(activity);
        if (sending) {
            return;
        }
        final String phone = view.getPhoneNumber();
        if (!InputValidator.checkPhone(activity, phone, view.getCountryCode(), phoneRegex)) {
            return;
        }
        sending = true;

        mLoadingHandler = DialogManager.getInstance().showLoading(activity, 5,
                dismissListener);

        // For example, country code "+1" and input "5550100" give the account "+15550100", which
        // is checked and then used for the SMS.
        checkAccount(view.getCountryCode() + phone);
    }


    private void checkAccount(final String account) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Success leaves the flag set and the dialog shown; the SMS listener clears both
                // once the send finishes.
                sendSms(account);
            }

            @Override
            public void onRpcError(int stage, int code, String message, RpcResponseInfo info) {
                sending = false;
                dismissLoading();
                // The account must be handled on a web page named in the error detail
                if (code == 1040503) {
                    // The title and url go into the shared args bundle, so the web view screen and
                    // any later openOtherWays call receive them.
                    mFragmentData.putString("title", ((CheckAccountResponse) info).errorDetail.title);
                    mFragmentData.putString("url", ((CheckAccountResponse) info).errorDetail.jumpTo);
                    navigateTo("qihoo_account_web_view", mFragmentData);
                } else {
                    showRpcError(stage, code, message);
                }
            }
        });
        Map<String, String> paramMap = new HashMap<String, String>() {
            {
                // Only this RPC parameter is trimmed; sendSms gets the account string as built.
                put("account", account.trim());
            }
        };

        QucRpc.RpcParserListener listener = new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String value) {
                // Building CheckAccountResponse here, not the base type, is what gives the error
                // path access to errorDetail.
                RpcResponseInfo rpcInfo = new CheckAccountResponse();
                rpcInfo.from(value);
                return rpcInfo;
            }
        };
        rpc.request(ApiMethodConstant.CHECK_ACCOUNT, paramMap, null, null, listener);
    }

    private void showRpcError(int stage, int code, String message) {
        // For codes 1660 and 1105 the server message is replaced with the localized valid-phone
        // text before ErrorMessages formats it.
        if (code == 1660 || code == 1105) {
            message = StyleResolver.getText(activity,R.string.qihoo_accounts_findpwd_valid_phone);
        }
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, stage, code, message));
    }

    /**
     * Adds the optional "errdetail" object to the base RPC parsing; errorDetail is always created,
     * even when that object is missing.
     */
    class CheckAccountResponse extends RpcResponseInfo {
        ErrorDetail errorDetail;

        @Override
        public void from(JSONObject response) {
            super.from(response);
            errorDetail = new ErrorDetail();
            errorDetail.parseFrom(response.optJSONObject("errdetail"));
        }
    }

    class ErrorDetail {
        private String jumpTo;
        private String title;

        public void parseFrom(JSONObject response) {
            // With no "errdetail" object, jumpTo and title stay null.
            if (response != null) {
                jumpTo = response.optString("jump_to");
                title = response.optString("title");
            }
        }
    }

    private void sendSms(String phone) {
        // SendSmsCode is built once and reused, so its scene, condition and listener stay fixed
        // for the presenter's lifetime.
        if (mSendSmsCode == null) {
            mSendSmsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener).build();
        }

        // A new number invalidates the verify ticket of the previous one
        if (!phone.equals(mCurrentPhone)) {
            mCurrentPhone = phone;
            mVerifyTicket = null;
        }

        // The branches run in order of preference: the captcha result plus any ticket first, then
        // the ticket alone, then a plain send.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            mSendSmsCode.send(phone, verifyData, token, "YOUR_CAPTCHA_APP_ID", mVerifyTicket);
        } else if (mVerifyTicket != null) {
            mSendSmsCode.send(phone, mVerifyTicket);
        } else {
            mSendSmsCode.send(phone);
        }
    }

    /**
     * Each callback clears `sending` and dismisses the loading dialog first, so a new send can
     * start whatever the outcome.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo res) {
            sending = false;
            dismissLoading();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity,R.string.qihoo_accounts_toast_sms_send_success));
            mVerifyTicket = res.vt;
            // The verify view gets the country and the raw number from the view, not the combined
            // account string.
            showVerifyView(mSelectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissLoading();
            // A slide captcha goes to a separate web activity; an ordinary captcha is shown inside
            // the view by showSlideCaptcha.
            startCaptchaWebView();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissLoading();
            showSlideCaptcha(mSelectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissLoading();
            showSlideCaptcha(mSelectedCountry, view.getPhoneNumber());
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity,R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeError(int stage, int error, String message) {
            sending = false;
            dismissLoading();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, stage, error, message));
        }
    };

    /**
     * Started with request code 10000, so its result returns to onActivityResult, which stores
     * token and vd and resends.
     */
    private final void startCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    private void showSlideCaptcha(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.FINDPWD, country, phone);
        // The captcha screen opens with voice codes turned off and the FINDPASSMS verify mode.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(args);
    }

    private void showVerifyView(Country country, String phone) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.FINDPWD, country, phone);
        view.showVerifyView(args);
    }

    private void dismissLoading() {
        DialogUtils.dismissSafely(activity, mLoadingHandler);
    }

    private void openOtherWays() {
        // The same args bundle is passed on, including any title and url that checkAccount added.
        navigateTo("qihoo_account_find_pwd_other_input", mFragmentData);

    }

}
