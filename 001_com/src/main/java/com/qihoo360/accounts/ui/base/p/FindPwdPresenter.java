/*
 * Drives a reset-password-by-SMS screen: the user asks for a text or voice code for a phone
 * number, then submits that code with a new password, which also signs them in. Sending first
 * checks over RPC that the account exists, then sends the code; when the server asks for a
 * captcha, the flow moves to an in-view captcha or a slide-captcha activity and resumes from
 * onActivityResult. Submitting first checks the new password with the server, then calls the
 * find-password RPC and turns its response into a user token, which is recorded and handed to the
 * caller. The sending and resetInProgress flags keep each flow from running twice; every callback
 * and each loading dialog's dismiss listener clears them. The fields the handlers read are filled
 * from the argument bundle in onCreate.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;

import storage.AccountHistory;
import storage.AccountStorage;
import storage.CountryCodeDetector;
import storage.AccountHistoryItem;

import views.ResetPasswordSmsView;

import dialog.CancelableDialog;

public class FindPwdPresenter extends BasePresenter<ResetPasswordSmsView> {

    /**
     * Optional caller hook read from the arguments; when it is null or returns false, finishLogin
     * gives the token to the activity instead.
     */
    private IAccountListener callbackListener;

    /**
     * Passed unchanged to the slide-captcha activity, together with captchaQ and captchaT; all
     * three come from the arguments.
     */
    private String qid;
    private String captchaQ;
    private String captchaT;

    /**
     * Image-captcha values from the arguments, used by sendSmsCode only when neither slide-captcha
     * results nor a vt are present.
     */
    private String captchaUc;
    private String captchaSc;

    /**
     * Set in sendSms before the account check and cleared by every send outcome or by cancelling
     * the loading dialog, so taps while a send is pending are ignored.
     */
    private boolean sending = false;

    /**
     * Copied from country in onCreate; the reset request uses it as the account prefix and
     * finishLogin uses it to choose the login type.
     */
    private String countryCode;

    /**
     * Only assigned in onCreate, from the arguments, defaulting to an empty string.
     */
    private String mobile;

    private String autoLogin = "1";

    private DxInboxContentObserver smsReceiver;

    private String headType;
    private String userInfoFields;
    /**
     * Passed as the final argument of the find-password request.
     */
    private String accountType = "user";
    // 发送验证码
    private CancelableDialog sendCodeDialog;

    /**
     * Built lazily on the first send and reused, so its scene, condition and listener are fixed
     * after that.
     */
    private SendSmsCode smsSender;

    /**
     * Kept so the check-account error path can add a title and url and forward the same bundle to
     * the web view.
     */
    private Bundle arguments;
    private boolean resetInProgress = false;
    // 发送验证码对话框忽略监听
    private final CancelableDialog.DialogDismissListener sendCodeDismissListener = new CancelableDialog.DialogDismissListener() {

        // Clearing the flag here lets the user send again after cancelling the loading dialog.
        @Override
        public void onDismiss(final Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * ISendSmsCodeListener实现，发送验证码结果回调
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        // The returned vt replaces verifyTokenValue, so later sends for this number go through the
        // vt branch of sendSmsCode.
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo baseResultInfo) {
            sending = false;
            dismissSendDialog();

            if (voiceMode) {
                MessageHelper.getInstance().show(activity,
                        StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper.getInstance().show(activity,
                        StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            verifyTokenValue = baseResultInfo.vt;
            startCountDown();
        }

        // Reopens the image captcha for the current country and number; sending resumes from the
        // captcha view.
        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            dismissSendDialog();
            showCaptcha(country, mobile);
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            dismissSendDialog();
            MessageHelper.getInstance().show(activity,
                    ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
        }

        // The slide-captcha activity reports back through onActivityResult with request code
        // 10000.
        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            dismissSendDialog();
            // 展示侧滑验证码
            openCaptchaView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            dismissSendDialog();
            // 验证码错误，重新弹出验证码
            showCaptcha(country, mobile);
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Clears resetInProgress when the reset loading dialog is closed, so the user can submit
     * again.
     */
    private final CancelableDialog.DialogDismissListener resetDismissListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(final Dialog dialog) {
            dialog.dismiss();
            resetInProgress = false;
        }
    };

    /**
     * Receives the find-password RPC result; success signs the user in with the returned data.
     */
    private final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo baseResultInfo) {
            resetInProgress = false;
            dismissResetDialog();
            loginAfterReset(baseResultInfo);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitSuccess_jk");

        }

        // The logged error string is built from the values, e.g. code 5, type 2, message "x" gives
        // "onSmsCodeError : errorcode=5,errorType=2,errorMsg=x".
        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo baseResultInfo) {
            resetInProgress = false;
            dismissResetDialog();
            showRpcError(errorType, errorCode, errorMessage);
            Map<String,String> params=new HashMap<>();
            params.put("error","onSmsCodeError : errorcode="+errorCode+",errorType="+errorType+",errorMsg="+errorMessage);
            QHStatManager.getInstance().onEvent("mobileRePwdSms_submitFail_jk",params);

        }

    };

    /**
     * Wires the view's buttons; with voice codes enabled, the send button first asks which channel
     * to use instead of sending a text code at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        view.setSendSmsListener(new ActionCallback() {

            @Override
            public void call() {
                 if (voiceEnabled) {
                    showVoiceConfirmDialog();
                } else {
                    sendSms(false);
                }
                QHStatManager.getInstance().onEvent("mobileRePwdSms_sendCode_button");
            }
        });
        view.setResetPasswordListener(new ActionCallback() {

            @Override
            public void call() {
                submitReset();
                QHStatManager.getInstance().onEvent("emailRePwdSms_submit_button");

            }
        });
    }


    /**
     * 检测用户是否存在
     */
    private final void checkAccount(final String account) {
        // First step of every send from sendSms: only when the account check succeeds is the code
        // sent, to the same account string.
        QucRpc request = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo rri) {
                sending = false;
                dismissSendDialog();
                // 处理安全验证返回触发的异常：打开错误详情中的网页
                if (errorCode == 1040503) {
                    // The cast holds because the parser passed to request below always returns a
                    // CaptchaRpcResponseInfo.
                    CaptchaRpcResponseInfo info = (CaptchaRpcResponseInfo) rri;
                    arguments.putString("title", info.errDetail.title);
                    arguments.putString("url", info.errDetail.jumpTo);
                    navigateTo("qihoo_account_web_view", arguments);
                } else {
                    // Any other code is shown through showCheckError, which may replace the
                    // message.
                    showCheckError(errorType, errorCode, errorMessage);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo baseResultInfo) {
                sendSmsCode(account);
            }
        });
        // The account is trimmed before it is sent; the map is an anonymous HashMap subclass
        // filled in its initializer.
        Map<String, String> rpcParams = new HashMap<String, String>() {
            {
                put("account", account.trim());
            }
        };
        // A custom parser is needed so the "errdetail" object is read for the security-check error
        // above.
        QucRpc.RpcParserListener listener = new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String data) {
                CaptchaRpcResponseInfo rri = new CaptchaRpcResponseInfo();
                rri.from(data);
                return rri;
            }
        };
        request.request(ApiMethodConstant.CHECK_ACCOUNT, rpcParams, null, null, listener);
    }

    /**
     * 发送sms，voice为true，那么发送语音验证码
     *
     * @param voice
     */
    private void sendSms(boolean voice) {
        // voiceMode is stored before the guards, so it changes even when the send is refused; the
        // captcha and send code read it later.
        voiceMode = voice;
        KeyboardUtils.hideKeyboard(activity);
        if (sending) {
            return;
        }
        if (country == null) {
            return;
        }

        // The number is checked against the country's pattern; with the detected-country fallback
        // that pattern accepts 5 to 15 digits.
        if (!InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
            return;
        }

        sending = true;
        // The loading dialog's dismiss listener clears sending if the user cancels it.
        sendCodeDialog = DialogManager.getInstance().showLoading(activity, 5,
                sendCodeDismissListener);
        // The account is the country code followed by the number, e.g. "+86" and "1234567" give
        // "+861234567".
        checkAccount(country.getCode() + mobile);
    }

    /**
     * The activity's result arrives in onActivityResult under request code 10000 and carries
     * "token" and "vd".
     */
    private final void openCaptchaView() {
        // 跳转到侧滑验证码页面
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    /**
     * Checks run in order: view present, no reset pending, country set, valid phone, non-empty
     * code, acceptable password; any failure stops the submit.
     */
    private final void submitReset() {
        KeyboardUtils.hideKeyboard(activity);

        if (view == null) {
            return;
        }

        if (resetInProgress) {
            return;
        }
        if (country == null) {
            return;
        }
        if (!InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
            return;
        }

        // 获取控件里的内容
        final String smsCode = view.getSmsCode();
        // voiceEnabled is passed so the code check knows whether a voice code may have been sent.
        if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceEnabled)) {
            return;
        }
        final String newPassword = view.getNewPassword();
        if (!PasswordChecker.checkPassword(activity, newPassword)) {
            return;
        }

        // From here every path clears the flag again: the onError below, or rpcListener after
        // resetPassword.
        resetInProgress = true;
        resetDialog = DialogManager.getInstance().showLoading(activity, 5,
                resetDismissListener);
        // The password is checked by the server before the reset; success chains into
        // resetPassword with the values captured above.
        CheckPwd checkPwd = new CheckPwd(activity,ClientAuthKey.getInstance(),new ICheckPwdListener() {
            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                resetInProgress = false;
                dismissResetDialog();
                MessageHelper.getInstance().show(activity,ErrorMessages.getErrorMessage(activity,errorType,errorCode,errorMessage));
            }

            @Override
            public void onSuccess() {
                resetPassword(newPassword, smsCode);
            }
        });
        checkPwd.check(mobile,newPassword);
    }

    /**
     * The new password is sent as its MD5 hash, and the account uses countryCode, not
     * country.getCode() as in the send path.
     */
    private void resetPassword(final String newPassword, final String smsCode) {
        //发rpc
        QucRpc request = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        Map<String, String> rpcParams = new HashMap<String, String>() {
            {
                put("account", countryCode + mobile);
                put("smscode", smsCode);
                put("newpwd", MD5Util.getMD5code(newPassword));
                put("autoLogin", autoLogin);
                put("head_type", headType);
                put("fields", userInfoFields);
            }
        };
        request.request(ApiMethodConstant.FIND_ACCOUNT_PWD, rpcParams, null, null, null, accountType);
    }

    /**
     * Returns null when the response has no JSON object, also closing the reset dialog; otherwise
     * builds the token with a masked phone as the account label.
     */
    private final UserTokenInfo parseUserToken(final String account, RpcResponseInfo response) {
        JSONObject param = response.getJsonObject();

        if (param == null) {
            DialogUtils.dismissSafely(activity, resetDialog);
            return null;
        }

        UserJsonInfo userJsonInfo = new UserJsonInfo("user");
        userJsonInfo.from(response.getOriginalData());
        userJsonInfo.updateUserCookie(response.getCookies());
        return userJsonInfo.toUserTokenInfo(AccountMasker.maskPhone(account));
    }

    private final void loginAfterReset(RpcResponseInfo response) {
        UserTokenInfo userTokenInfo = parseUserToken(countryCode + mobile, response);
        finishLogin(userTokenInfo);
    }

    /**
     * A null token ends here without a message, leaving the user on the screen.
     */
    private void finishLogin(UserTokenInfo info) {
        if (info == null) {
            return;
        }
        // The "+86" code records "default_360" as the last login type; every other code records
        // "PhonePwd".
        if ("+86".equals(countryCode)) {
            new AccountStorage(activity).saveLastLoginType("default_360");
        } else {
            new AccountStorage(activity).saveLastLoginType("PhonePwd");
        }
        if (accountHistory != null) {
            accountHistory.save(new AccountHistoryItem(mobile, country));
        }

        // The caller's listener goes first; the activity gets the token only when there is no
        // listener or it does not handle it.
        if (callbackListener == null || !callbackListener.handleLoginSuccess(activity, info)) {
            activity.returnUserToken(info);
        }
    }

    /**
     * Error codes 1660 and 1105 get the find-password valid-phone text instead of the server
     * message before formatting.
     */
    private final void showCheckError(int errorType, int errorCode, String errorMessage) {
        if (errorCode == 1660 || errorCode == 1105) {
            errorMessage = StyleResolver.getText(activity, R.string.qihoo_accounts_findpwd_valid_phone);
        }
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
    }

    /**
     * 发送验证码,网络请求
     */
    private final void sendSmsCode(final String account) {
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener)
                    .build();
        }
        // Set on every send, since the sender is reused and voiceMode may have changed.
        smsSender.setVoiceEnable(voiceMode);
        // Slide-captcha results take priority, then a vt from an earlier send or the arguments,
        // then the image-captcha sc and uc values.
        if (!TextUtils.isEmpty(resultToken) && !TextUtils.isEmpty(resultVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSender.send(account, resultVd, resultToken, "YOUR_CAPTCHA_APP_ID", verifyTokenValue);
        } else if (verifyTokenValue != null) {
            smsSender.send(account, verifyTokenValue);
        } else {
            smsSender.send(account, captchaSc, captchaUc);
        }
    }

    /**
     * Button 0 sends a text code; button 1 opens the voice-code confirmation.
     */
    private void showVoiceConfirmDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int btnindex) {
                        switch (btnindex) {
                            case 0:
                                dialog.dismiss();
                                sendSms(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceDialog();
                                break;
                            default:
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Button 0 sends a voice code; button 1 only closes the dialog.
     */
    private void showVoiceDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_content),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int btnindex) {
                        switch (btnindex) {
                            case 0:
                                dialog.dismiss();
                                sendSms(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_left));
    }

    /**
     * Set only in onActivityResult and never cleared here, so later sends keep using the
     * slide-captcha branch.
     */
    private String resultToken;
    private String resultVd;

    /**
     * The local bundle shadows the arguments field; the captcha view is told the voice mode so it
     * continues on the same channel.
     */
    private void showCaptcha(Country country, String mobile) {
        Bundle arguments = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.FINDPWD, country, mobile);
        arguments.putBoolean("key.source.verify", true);
        arguments.putBoolean("key.need.voice", voiceMode);
        arguments.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASSMS.name());
        view.showCaptchaView(arguments);
    }

    /**
     * Starts from the "key.sms.vt" argument and is replaced after each successful send.
     */
    private String verifyTokenValue = null;
    private boolean voiceEnabled = false;

    /**
     * Unregisters the previous inbox observer first so only one is active; a received code is
     * filled in only while the view is attached.
     */
    private void startCountDown() {
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        smsReceiver = SmsObserverUtil.getSmsContent(activity, new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                ResetPasswordSmsView fp = view;
                if (fp != null) {
                    fp.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * Request 241 restarts the countdown; request 10000 with RESULT_OK stores token and vd and
     * resends directly, without the account check, sending flag or loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 241: 确认页返回后重新开始倒计时
        if (requestCode == 241) {
            startCountDown();
        }
        // 10000: 侧滑验证码页面返回
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            resultToken = data.getStringExtra("token");
            resultVd = data.getStringExtra("vd");
            sendSmsCode(country.getCode() + mobile);
        }
    }

    private void dismissSendDialog() {
        DialogUtils.dismissSafely(activity, sendCodeDialog);
    }

    private boolean voiceMode = false;
    private AccountHistory accountHistory;
    private Country country;
    private CountryCodeDetector countryDetector;
    private CancelableDialog resetDialog;

    private final void showRpcError(int errorType, int errorCode, String errorMessage) {
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
    }

    public final void dismissResetDialog() {
        DialogUtils.dismissSafely(activity, resetDialog);
    }

    /**
     * Reads options, sets defaults for head type and user fields, and chooses the country before
     * starting the first countdown.
     */
    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.arguments = arguments;
        // A missing or wrongly typed listener leaves callbackListener null instead of failing.
        try {
            callbackListener = (IAccountListener) arguments.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            callbackListener = null;
        }

        headType = arguments.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = arguments.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        accountHistory = new AccountHistory(activity);
        countryDetector = new CountryCodeDetector(activity);

        mobile = arguments.getString("key.sms.mobile", "");

        // Country order: the one in the arguments, then the detected code with a generic digit
        // pattern, then the app default.
        if (arguments.getParcelable("key.sms.country") != null) {
            country = arguments.getParcelable("key.sms.country");
            countryCode = country.getCode();
        } else if (!TextUtils.isEmpty(countryDetector.getCountryCode())) {
            country = new Country("", countryDetector.getCountryCode(), "\\s*[0-9]{5,15}", "");
            countryCode = country.getCode();
        } else {
            country = CountryHelper.defaultCountry(activity);
            countryCode = country.getCode();
        }

        captchaUc = arguments.getString("key.sms.captcha_uc");
        captchaSc = arguments.getString("key.sms.captcha_sc");
        verifyTokenValue = arguments.getString("key.sms.vt");
        voiceEnabled = arguments.getBoolean("qihoo_account_voice_code_enable", false);
        // The countdown and inbox observer start as soon as the screen is created, before any send
        // from this screen.
        startCountDown();

        qid = arguments.getString("qihoo_account_qid");
        captchaQ = arguments.getString("qihoo_account_q");
        captchaT = arguments.getString("qihoo_account_t");
    }

    /**
     * Closes both loading dialogs and stops the inbox observer and countdown timer.
     */
    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(sendCodeDialog);
        DialogUtils.dismissDialog(resetDialog);
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }
    /* 解析安全验证错误详情 */
    class CaptchaRpcResponseInfo extends RpcResponseInfo {
        /**
         * Always non-null after from runs; its fields stay null when the response has no
         * "errdetail" object.
         */
        ErrorDetail errDetail;

        @Override
        public void from(final JSONObject j) {
            super.from(j);
            errDetail = new ErrorDetail();
            errDetail.parseDetail(j.optJSONObject("errdetail"));
        }
    }

    class ErrorDetail {
        private String title;
        private String jumpTo;

        /**
         * A null object leaves both fields null; a present object missing a key yields an empty
         * string from optString.
         */
        public void parseDetail(JSONObject obj) {
            if (obj != null) {
                jumpTo = obj.optString("jump_to");
                title = obj.optString("title");
            }
        }
    }
}
