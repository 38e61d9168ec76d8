package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.settings.SettingSendSmsCode;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import java.util.HashMap;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;
import app.style.StyleResolver;
import dialog.CancelableDialog;
import views.BindMobileView;

/**
 * Changing the password of a signed-in account with an SMS code: to the account's bound phone
 * ("default_phone_number"), or to a phone the user types when none is bound. The account's Q/T
 * cookies authorise both the code and the change.
 */
public class ModifyPwdPresenter extends BasePresenter<BindMobileView> {
    private static final int REQUEST_COUNTRY = 17;

    private IAccountListener accountListener;
    private String q;
    private String t;
    private String mobile;
    private String countryCode = "";
    private String smsToken;
    private String headType;
    private String userInfoFields;
    private CaptchaData captchaData;
    private SettingSendSmsCode smsSender;
    private CancelableDialog smsDialog;
    private CancelableDialog resetDialog;
    private boolean smsSending = false;
    private boolean captchaPending = false;
    private boolean resetting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            accountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
        q = savedInstanceState.getString("qihoo_account_q");
        t = savedInstanceState.getString("qihoo_account_t");
        mobile = savedInstanceState.getString("default_phone_number");
        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        if (!TextUtils.isEmpty(mobile)) {
            view.setMobile(mobile);
        }
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setResetPasswordListener(new ActionCallback() {
            @Override
            public void call() {
                submitPasswordReset();
            }
        });
        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, REQUEST_COUNTRY);
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY && data != null) {
            Country country = data.getParcelableExtra("data");
            if (country != null) {
                countryCode = country.getCountryCode();
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }
        }
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(smsDialog);
        DialogUtils.dismissDialog(resetDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    /** The phone typed on the page with its country code, or null for the bound phone. */
    private String typedAccount() {
        if (view.isBindMobile()) {
            return null;
        }
        String phone = view.getCurrentMobile();
        if (!InputValidator.checkPhone(activity, phone, countryCode, null)) {
            return "";
        }
        return view.getCountryCode() + phone;
    }

    private void sendSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (smsSending) {
            return;
        }
        final String account = typedAccount();
        if ("".equals(account)) {
            return;
        }
        String captcha = captchaData != null ? view.getCaptcha() : "";
        if (captchaData != null && !EmptyInputChecker.checkImageCaptcha(activity, captcha)) {
            return;
        }
        smsSending = true;
        smsDialog = DialogManager.getInstance().showLoading(activity, 5, new CancelableDialog.DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                smsSending = false;
                dialog.dismiss();
            }
        });
        if (smsSender == null) {
            smsSender = new SettingSendSmsCode.SmsSendBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setSmsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .setListener(smsListener)
                    .build();
        }
        if (smsToken != null) {
            smsSender.sendSmsCode(q, t, smsToken, account);
        } else {
            smsSender.sendGraphSmsCode(q, t, captchaData != null ? captchaData.sc : null, captcha, account);
        }
    }

    private final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            smsDone();
            smsToken = info.vt;
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            view.showSendSmsCountDown120s();
        }

        @Override
        public void onSmsCodeError(int errType, int errCode, String errMsg) {
            smsDone();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errType, errCode, errMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            smsDone();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            smsDone();
            requestCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            smsDone();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            requestCaptcha();
        }
    };

    private void smsDone() {
        smsSending = false;
        DialogUtils.dismissSafely(activity, smsDialog);
    }

    private void requestCaptcha() {
        if (captchaPending) {
            return;
        }
        captchaPending = true;
        new Captcha(activity, ClientAuthKey.getInstance(), new ICaptchaListener() {
            @Override
            public void onCaptchaSuccess(CaptchaData data) {
                captchaPending = false;
                captchaData = data;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
                if (bitmap != null) {
                    view.showCaptcha(bitmap, new ActionCallback() {
                        @Override
                        public void call() {
                            requestCaptcha();
                        }
                    });
                }
            }

            @Override
            public void onCaptchaError(int errCode) {
                captchaPending = false;
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, errCode, ""));
            }

            @Override
            public void onCaptchaError(int errCode, int errorType, String errMsg) {
                captchaPending = false;
            }
        }).getCaptcha();
    }

    private void submitPasswordReset() {
        KeyboardUtils.hideSoftInput(activity);
        if (resetting) {
            return;
        }
        final String account = typedAccount();
        if ("".equals(account)) {
            return;
        }
        final String smsCode = view.getSmsCode();
        if (!EmptyInputChecker.checkSmsCode(activity, smsCode, false)) {
            return;
        }
        final String password = view.getNewPassword();
        if (!PasswordChecker.checkPassword(activity, password)) {
            return;
        }
        resetting = true;
        view.setBtnEnable(false);
        resetDialog = DialogManager.getInstance().showLoading(activity, 5, new CancelableDialog.DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                resetting = false;
                dialog.dismiss();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("smscode", smsCode);
        params.put("newpwd", MD5Util.getMD5code(password));
        params.put("autoLogin", "1");
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put(CoreConstant.PARAM_Q, q);
        cookies.put(CoreConstant.PARAM_T, t);
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo resp) {
                resetDone();
                UserJsonInfo user = new UserJsonInfo("user");
                user.from(resp.getOriginalData());
                user.updateUserCookie(resp.getCookies());
                finishLogin(user.toUserTokenInfo(account != null ? account : mobile));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo resp) {
                resetDone();
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            }
        }).request(ApiMethodConstant.FIND_ACCOUNT_PWD, params, cookies, null, null, "user");
    }

    private void resetDone() {
        resetting = false;
        view.setBtnEnable(true);
        DialogUtils.dismissSafely(activity, resetDialog);
    }

    private void finishLogin(UserTokenInfo info) {
        if (accountListener != null && accountListener.handleLoginSuccess(activity, info)) {
            return;
        }
        activity.returnUserToken(info);
    }
}
