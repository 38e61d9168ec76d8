/*
 * Drives a password reset confirmed by an email code: it sends the code to the email, checks the
 * new password and then submits the reset, which also logs the user in. onResume wires the view's
 * send and reset actions to sendEmsCode and submitPasswordReset. A code send can come back asking
 * for an image captcha, fetched through requestCaptcha, or for a slide captcha, which opens a web
 * activity whose result re-enters through onActivityResult and retries the send. A reset first
 * runs a weak-password check with the RSA-encrypted password and, only if that succeeds, calls
 * findAccountPwd, whose token ends in handleLoginResult. The flags emsSending, captchaPending and
 * resetting stop duplicate requests while one is in flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.base.utils.RSAUtil;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import dialog.CancelableDialog;

import app.style.StyleResolver;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.ResetPasswordEmailView;

import java.util.HashMap;

/**
 * 重置密码presenter
 */
public class ModifyPwdEmailPresenter extends BasePresenter<ResetPasswordEmailView> {

    /**
     * Verify token from the last successful send. A later send to the same email reuses it in
     * place of an image captcha. sendEmsCode clears it when the typed email changes.
     */
    private String emsToken = null;
    private IAccountListener accountListener;
    private String email;
    /**
     * Read from the launch bundle in onCreate. Sent as PARAM_Q with every request and as the "Q"
     * extra to the captcha web activity, together with t.
     */
    private String q;
    private String t;
    private String qid;
    /**
     * Stays null until an image captcha arrives. While it is null, both sendEmsCode and
     * submitPasswordReset ignore whatever is typed in the captcha field.
     */
    private CaptchaData captchaData;
    private CancelableDialog emsDialog;
    private CancelableDialog resetDialog;
    private EmsCodeRequest emsRequest;
    /**
     * Filled from the slide captcha result, together with captchaVd. Every ems callback clears
     * both, so each pair serves a single send.
     */
    private String captchaToken;
    private String captchaVd;
    /**
     * Only a result carrying this request code and result code 1 closes the activity.
     */
    private final int requestCode = 241;
    /**
     * Re-read from the view on every send. When it is true, null is sent instead of the email,
     * both for the code and for the reset.
     */
    private Boolean emailBound = false;
    /**
     * Set just before a code send. Cleared by every ems callback and by dismissing its loading
     * dialog.
     */
    private boolean emsSending = false;
    private String lastEmail = "";
    /**
     * Set before a captcha fetch and cleared when the captcha listener succeeds or reports an
     * error with only a code.
     */
    private boolean captchaPending = false;
    /**
     * Set before the weak-password check. Cleared on any failure, when the final reset RPC
     * answers, or when its dialog is dismissed.
     */
    private boolean resetting = false;
    /**
     * Passed as the autoLogin parameter of the reset, so a successful reply carries user data that
     * parseUserToken turns into a token.
     */
    private String autoLogin = "1";
    private String headType;
    private String userInfoFields;
    // findAccountPwd参数
    private String accountType = "user";

    // ///////////////////动作-回调逻辑///////////////////////////
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == this.requestCode) {
            // The finish is posted 200 ms later instead of running immediately inside the result
            // callback.
            if (resultCode == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finishWithResult(resultCode, data);
                    }
                }, 200);
            }
        }
        // 10000 is the request code that openCaptchaWebView uses. Storing both non-empty values
        // makes the retried sendEmsCode take its slide-captcha branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmsCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or wrongly typed listener leaves this null. handleLoginResult then hands
            // the token straight back through returnUserToken.
            accountListener = (IAccountListener) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
        // 获取账号的邮箱
        email = savedInstanceState.getString("qihoo_account_verify_email");
        q = savedInstanceState.getString("qihoo_account_q");
        t = savedInstanceState.getString("qihoo_account_t");
        qid = savedInstanceState.getString("qihoo_account_qid");

        // Empty values fall back to library defaults, because findAccountPwd always sends
        // head_type and fields.
        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        view.setEmail(email);
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(emsDialog);
        DialogUtils.dismissDialog(resetDialog);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners are set again on every resume and replace those set earlier.
        view.setSendEmailSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });

        view.setResetPasswordListener(new ActionCallback() {
            @Override
            public void call() {
                submitPasswordReset();
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });

    }

    // //////////////////Ems///////////////////////////////

    private final CancelableDialog.DialogDismissListener emsDismissListener = new CancelableDialog.DialogDismissListener() {
        // Dismissing the loading dialog only closes it and allows a new send. The request already
        // in flight is not cancelled.
        @Override
        public void onDismiss(Dialog dialog) {
            emsSending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears emsSending, closes the loading dialog and empties the slide-captcha
     * values, so the next send starts with no captcha state left over.
     */
    private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {
        @Override
        public void onWrongCaptcha() {
            // A fresh image is fetched, because the rejected captcha can't be reused.
            emsSending = false;
            cancelEmsRequest();
            requestCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            emsSending = false;
            MessageHelper.getInstance().show(activity,
                    ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            cancelEmsRequest();
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onCaptchaNeeded() {
            emsSending = false;
            cancelEmsRequest();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSuccess(EmsSendResult result) {
            emsSending = false;
            cancelEmsRequest();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            view.showSendSmsCountDown120s();
            // The stored token lets a repeated send to the same email, within the 120 s countdown
            // or after it, go through the emsToken branch without a captcha.
            emsToken = result.verifyToken;
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSlideCaptchaNeeded() {
            captchaVd = "";
            captchaToken = "";
            emsSending = false;
            cancelEmsRequest();
            // The result comes back through onActivityResult with request code 10000.
            openCaptchaWebView(); // 打开webview
        }

    };

    private void sendEmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        // The keyboard is hidden before this guard, so even an ignored tap closes it.
        if ( emsSending) {// 发送短信中
            return;
        }

        emailBound = view.isBindEmail();
        if (!emailBound) {

            email = view.getCurrentEmail();

            if (!InputValidator.checkEmail(activity, email)) {
                return;
            }

            if (!email.equalsIgnoreCase(lastEmail)) {// email更换
                lastEmail = email;
                emsToken = null;
            }
        }

        String emsCaptchaSc = ""; // 用来发送短信
        String emsCaptchaId = ""; // 用来发送短信
        // emsCaptchaId holds the user's typed answer. The server's sc is paired with it only when
        // something was typed, and otherwise both stay empty.
        if (captchaData != null) {
            emsCaptchaId = view.getCaptcha();
        }
        if (captchaData != null && !TextUtils.isEmpty(emsCaptchaId)) {// 客户端返回了sc
            emsCaptchaSc = captchaData.sc;
        }

        emsSending = true;
        // The dialog must exist before the request starts, because every callback closes it
        // through cancelEmsRequest.
        emsDialog = DialogManager.getInstance().showLoading(activity, 5, emsDismissListener);

        // The request object is built only once, so its condition is fixed by the emailBound value
        // of the first send, even if the view changes later.
        if (emsRequest == null) {
            emsRequest = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance()).setListener(emsListener)
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(
                            emailBound ? CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST
                                    : CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST).build();
        }
        // Priority order: first a pending slide-captcha pass, then a stored verify token with no
        // image captcha, then a plain send with whatever image captcha was typed.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd)
                && !TextUtils.isEmpty("YOUR_APP_ID")) {
            // 拖动验证码
            emsRequest.sendSlideEmsCode(emailBound ? null : email, q, t,
                captchaVd, captchaToken, "YOUR_APP_ID", emsToken);
        } else if (emsToken != null) {
            emsRequest.sendEmsCode(emailBound ? null : email, q, t, null, null, emsToken);
        } else {
            emsRequest.sendEmsCode(emailBound ? null : email, q, t, emsCaptchaSc,
                    emsCaptchaId, null);
        }
    }

    private void cancelEmsRequest() {
        DialogUtils.dismissSafely(activity, emsDialog);
    }

    /**
     * Dismissing the loading dialog allows a new reset, but the RPC still in flight is not
     * cancelled, and its callbacks still run.
     */
    private final CancelableDialog.DialogDismissListener resetDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            resetting = false;
        }
    };

    public final void cancelResetRequest() {
        DialogUtils.dismissSafely(activity, resetDialog);
    }

    // //////////////////ViewValidation///////////////////////////////
    // 请求验证码
    private final void requestCaptcha() {
        // A fetch already running is not repeated. Both a wrong captcha and onCaptchaNeeded can
        // reach this point.
        if (captchaPending) {
            return;
        }

        captchaPending = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            // Clearing the flag first lets the refresh callback of the image request another
            // captcha right away.
            captchaPending = false;
            showCaptchaImage(data);
        }

        @Override
        public void onCaptchaError(int errCode) {
            captchaPending = false;
            showCaptchaError(errCode);
        }

        @Override
        public void onCaptchaError(int errCode, int errorType, String errMsg) {
        }
    };

    private final void showCaptchaImage(CaptchaData data) {
        // Stored before decoding, so its sc is used on later sends even if the image can't be
        // shown.
        captchaData = data;
        byte[] bytes = data.bytes;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A sample size of 1 decodes the image at full size, and ARGB_8888 keeps full colour.
            options.inSampleSize = 1;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Tagging the bitmap as high density makes the system scale it as an hdpi image when
            // it is drawn.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new ActionCallback() {

                @Override
                public void call() {
                    // Tapping the shown captcha fetches a new one through the same pending guard.
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {
        }
    }

    private final void showCaptchaError(int errCode) {
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, 10002, errCode, ""));
    }

    /**
     * 打开webview
     */
    private final void openCaptchaWebView() {
        // The activity receives the same app id and q/t/qid identifiers that the send request
        // uses. Its result is handled in onActivityResult.
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", q);
        intent.putExtra("T", t);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);

    }

    private final UserTokenInfo parseUserToken(RpcResponseInfo respInfo) {
        // With no JSON in the reply, the screen goes back and null is returned. handleLoginResult
        // then does nothing.
        if (respInfo.getJsonObject() == null) {
            // 登录没有数据返回，失败
            activity.goBack();
            return null;
        }
        UserJsonInfo userJson = new UserJsonInfo("user");
        // The token is built from the raw reply plus its cookies and is tied to the email in use.
        userJson.from(respInfo.getOriginalData());
        userJson.updateUserCookie(respInfo.getCookies());
        return userJson.toUserTokenInfo(email);
    }

    private final void handleResetSuccess(RpcResponseInfo resp) {
        handleLoginResult(parseUserToken(resp));
    }

    private final void showRpcError(int errorType, int errorCode, String errorMessage) {
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
    }

    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo resp) {
            // The success path and the error path of the final reset both clear the flag, close
            // the dialog and re-enable the button before going further.
            resetting = false;
            cancelResetRequest();
            view.setBtnEnable(true);
            handleResetSuccess(resp);
        }

        @Override
        public void onRpcError(int errorType, int errorCode, String errorMessage,
                               RpcResponseInfo resp) {
            resetting = false;
            cancelResetRequest();
            view.setBtnEnable(true);
            showRpcError(errorType, errorCode, errorMessage);
        }
    };

    /**
     * Runs only after the weak-password check succeeds. Here the new password is sent as an MD5
     * hash, whereas the check used RSA encryption.
     */
    private void findAccountPwd(String pwd, String code) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        // The email is left out when it is already bound, which matches what sendEmsCode sent.
        final String account = emailBound ? null : email;
        rpc.request(ApiMethodConstant.FIND_ACCOUNT_PWD, new HashMap<String, String>() {
            {
                put("account", account);
                put("emailcode", code);
                put("findWay", "8");
                put("newpwd", MD5Util.getMD5code(pwd));
                put("autoLogin", autoLogin);
                put("head_type", headType);
                put("fields", userInfoFields);
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        }, null, null, accountType);
    }

    private final void submitPasswordReset() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (resetting) {
            return;
        }

        // The image captcha is checked only when it is visible and an image has arrived. With no
        // captchaData, an empty field passes.
        if (view.isCaptchaVisiable()) {
            String captcha = "";
            if (captchaData != null) {
                captcha = view.getCaptcha();
            }
            if (captchaData != null && !EmptyInputChecker.checkImageCaptcha(activity, captcha)) {
                return;
            }
        }

        final String smsCaptcha = view.getEmailSmsCode();
        if (!EmptyInputChecker.checkEmailCode(activity, smsCaptcha)) {
            return;
        }

        final String key = view.getNewPassword();
        if (!PasswordChecker.checkPassword(activity, key)) {
            return;
        }

        // From here until an RPC answers or the dialog is dismissed, the button is disabled and
        // further taps are ignored.
        resetting = true;
        resetDialog = DialogManager.getInstance().showLoading(activity, 5, resetDismissListener);
        view.setBtnEnable(false);
        // 加密密码
        final UserCenterRsaManager secureManager = new UserCenterRsaManager();
        // The public key is loaded before the anonymous RPC map below encrypts the password with
        // it.
        secureManager.initPubKey(activity);

        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo resp) {
                // The flag, the dialog and the disabled button all stay as they are, so they cover
                // the second RPC. rpcListener releases them.
                findAccountPwd(key, smsCaptcha);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage,
                                   RpcResponseInfo response) {
                resetting = false;
                cancelResetRequest();
                MessageHelper.getInstance().show(activity,
                        ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
                view.setBtnEnable(true);
            }
        });

        rpc.request(ApiMethodConstant.CHECK_WEAK_PWD, new HashMap<String, String>() {
            {
                put("pwd", RSAUtil.encryptByPublic(key, secureManager.getRsaPubKey()));
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });
    }

    /**
     * A listener that returns true from handleLoginSuccess takes over the result, and the token is
     * not returned to the activity.
     */
    private void handleLoginResult(UserTokenInfo tokenInfo) {
        if (tokenInfo == null) {
            return;
        }
        if (accountListener != null) {
            if (accountListener.handleLoginSuccess(activity, tokenInfo)) {
                return;
            }
        }
        activity.returnUserToken(tokenInfo);
    }

}
