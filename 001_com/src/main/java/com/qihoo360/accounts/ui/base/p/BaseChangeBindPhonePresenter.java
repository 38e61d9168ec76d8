/*
 * Runs the screen that proves ownership of the currently bound phone before it is changed. It
 * sends an SMS or voice code for account Q/T, then checks the typed code with a CHECK_SEC_WAYS RPC
 * and moves to the next page on success. A send goes sendSms → doSendSmsCode → SettingSendSmsCode,
 * and its result arrives in smsCodeListener. That listener may start an image captcha
 * (requestCaptcha → captchaListener → showCaptcha) or a slide captcha (CaptchaWebViewActivity,
 * whose result comes back in onActivityResult and calls sendSms again). The flags sendingSms and
 * captchaRequesting block duplicate requests, while verifyToken, captchaData, token and verifyData
 * decide which send variant the next attempt uses.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.settings.SettingSendSmsCode;

import dialog.CancelableDialog;

import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import app.style.StyleResolver;

import views.PhoneVerifyView;

import java.util.HashMap;

/**
 * 换绑手机流程P
 */

public class BaseChangeBindPhonePresenter extends BasePresenter<PhoneVerifyView> {

    /**
     * Phone number read from the "default_phone_number" extra in onCreate; it is only shown in the
     * view.
     */
    protected String mobile;
    /**
     * Account Q and T values from the extras; they go with every SMS send, into the slide-captcha
     * intent and into the verify RPC.
     */
    protected String accountQ;
    protected String accountT;
    /**
     * Slide-captcha result set in onActivityResult; doSendSmsCode uses both for a single slide
     * send and then nulls them.
     */
    protected String token;
    protected String verifyData;

    /**
     * Built on the first doSendSmsCode call and reused afterwards, so per-send options such as the
     * voice flag are set again on every call.
     */
    private SettingSendSmsCode smsSettings;
    /**
     * Inbox observer registered after each successful send; startSmsReceiver and onDestroy
     * unregister it.
     */
    private DxInboxContentObserver smsReceiver;
    /**
     * The vt from the last successful send; once it is non-null, sends without a slide token take
     * the sendSmsCode branch instead of the image-captcha branch.
     */
    protected String verifyToken = null;
    /**
     * Non-null while an image captcha is on screen; sendSms then requires captcha text. A
     * successful send clears it.
     */
    protected CaptchaData captchaData = null; // 图形验证码（短信发送）
    // 防止重复获取图形验证码和重复发送短信验证码
    private boolean captchaRequesting = false;
    /**
     * True from a passed sendSms check until a listener callback arrives or the loading dialog is
     * dismissed.
     */
    protected boolean sendingSms = false;
    /**
     * Read from the extras in onCreate; when true, each send after the first asks the user to
     * choose SMS or voice.
     */
    protected boolean voiceCodeEnabled = false; // 是否开启语音验证码
    protected boolean voiceCodeMode = false; // 控制短信验证码和语音验证码
    /**
     * Cleared by the first successful send, so the SMS/voice choice dialog can appear only after
     * that.
     */
    protected boolean firstSend = true; // 是否第一次发送短信

    protected CancelableDialog loadingDialog;
    /**
     * Dismissing the loading dialog clears sendingSms, so the user can send again even if no
     * listener callback has arrived yet.
     */
    protected final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    /**
     * Every callback clears sendingSms and dismisses the loading dialog before doing its own work,
     * so a new send is possible afterwards.
     */
    protected final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            firstSend = false;
            sendingSms = false;
            dismissLoading();
            if (voiceCodeMode) {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // Storing vt makes later sends use it; captchaData is dropped because this send has
            // already used that captcha.
            verifyToken = info.vt;
            captchaData = null;

            // 短信自动填充
            startSmsReceiver();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissLoading();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            // Does nothing if a captcha request is already in flight.
            requestCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissLoading();
            startCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissLoading();
            // The old image is stale after a wrong answer, so a new one is fetched.
            requestCaptcha(); // 刷新图形验证码
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeError(final int subCode, final int code, final String message) {
            sendingSms = false;
            dismissLoading();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, subCode, code, message));
        }
    };

    /**
     * Both handled callbacks clear captchaRequesting so that requestCaptcha can run again.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaSuccess(final CaptchaData captchaData) {
            captchaRequesting = false;
            showCaptcha(captchaData);
        }

        @Override
        public void onCaptchaError(final int errno, final int subErrno, final String errmsg) {
        }

        @Override
        public void onCaptchaError(final int errno) {
            captchaRequesting = false;
            showCaptchaError(errno);
        }
    };

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);

        // extras must not be null; a missing key gives a null string.
        mobile = extras.getString("default_phone_number");
        accountQ = extras.getString("qihoo_account_q");
        accountT = extras.getString("qihoo_account_t");

        view.setMobile(mobile);
        voiceCodeEnabled = extras.getBoolean("qihoo_account_voice_code_enable", false);
    }

    @Override
    public void onResume() {
        // Listeners are attached on every resume, each time replacing the previous ones.
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                // The first send is always a plain SMS. Later ones, with voice enabled, go through
                // showVoiceModeDialog.
                if (voiceCodeEnabled && !firstSend) {
                    showVoiceModeDialog();
                } else {
                    sendSms(false);
                }
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });

        view.setBtnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = view.getSmsCode();
                final boolean pass = EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled);
                if (!pass) {
                    return;
                }
                // The button stays disabled until the RPC answers, which blocks double submits;
                // both RPC callbacks enable it again.
                view.setBtnEnable(false);
                verifySmsCode(smsCode);
            }
        });
    }

    /**
     * 如果需要弹出滑动式验证码，则跳转至CaptchaWebViewActivity
     */
    private final void startCaptchaWebView() {
        // Request code 10000 must match the check in onActivityResult, which reads the "token" and
        // "vd" extras this activity returns.
        final Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", accountQ);
        intent.putExtra("T", accountT);
        intent.putExtra("qid", "");
        activity.startActivityFromFragment(this, intent, 10000);
    }

    /**
     * captchaData is stored before decoding, so even if the image fails to show, the next sendSms
     * still asks for captcha text. The refresh callback given to the view fetches a new captcha.
     */
    private final void showCaptcha(final CaptchaData captchaData) {
        this.captchaData = captchaData;
        final byte[] bytes = captchaData.bytes;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            // decodeByteArray returns null for bytes it cannot decode; setDensity then throws, the
            // catch below swallows it, and no image is shown.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new ActionCallback() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (final Throwable e) {
        }
    }

    /**
     * Posts CHECK_SEC_WAYS with vtype "secMobile", the code as vc and sensop "modifyMobile",
     * passing Q and T in the third map. Success calls nextPageAction, and an error shows a
     * message.
     */
    private void verifySmsCode(final String smsCode) {
        final QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(final RpcResponseInfo info) {
                view.nextPageAction();
                view.setBtnEnable(true);
            }

            @Override
            public void onRpcError(final int errno, final int subErrno, final String errmsg, final RpcResponseInfo info) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errno, subErrno, errmsg));
                view.setBtnEnable(true);
            }
        });
        final HashMap<String, String> okStatusCode = new HashMap<String, String>();
        okStatusCode.put("Q", accountQ);
        okStatusCode.put("T", accountT);
        // Double-brace initialization: an anonymous HashMap subclass whose initializer fills the
        // parameters.
        rpc.request(ApiMethodConstant.CHECK_SEC_WAYS, new HashMap<String, String>() {{
            put("vtype", "secMobile");
            put("vc", smsCode);
            put("sensop", "modifyMobile");
        }}, okStatusCode);
    }

    /**
     * Hides the keyboard and drops the call if a send is in flight. If a captcha is shown it must
     * be filled in. Only then are sendingSms and the loading dialog set before doSendSmsCode runs.
     */
    protected void sendSms(final boolean voiceCodeMode) {
        // Stored before the in-flight check, so the success toast uses the mode of the latest
        // call.
        this.voiceCodeMode = voiceCodeMode;
        KeyboardUtils.hideKeyboard(activity);
        if (sendingSms) {
            return;
        }

        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        boolean pass = captchaData == null
                || EmptyInputChecker.checkImageCaptcha(activity, captcha);
        if (!pass) {
            return;
        }

        sendingSms = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 5, dismissListener);
        doSendSmsCode();
    }

    /**
     * 发送短信验证码 滑动验证 > vt > 图形验证码
     */
    protected void doSendSmsCode() {
        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        // sc is sent only with typed text. For example, a captcha is shown but empty → sc "" and
        // captcha "", while no captcha at all also gives "" for both.
        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        boolean pass = captchaData == null
                || EmptyInputChecker.checkImageCaptcha(activity, captcha);
        if (!pass) {
            return;
        }
        if (smsSettings == null) {
            smsSettings = new SettingSendSmsCode.SmsSendBuilder(activity)
                    .setCondition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setSmsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .setListener(smsCodeListener)
                    .build();
        }
        // Set on every call because the same smsSettings object is reused for SMS and voice sends.
        smsSettings.setVoice(voiceCodeMode);
        // Order of preference: slide-captcha token plus vd, then the vt from an earlier successful
        // send, then the image captcha. token and verifyData are cleared once sent, so they serve
        // a single send.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            smsSettings.sendSlideSmsCode(accountQ, accountT, verifyData, token
                    , "YOUR_CAPTCHA_APP_ID", verifyToken, null);
            token = null;
            verifyData = null;
        } else if (verifyToken != null) {
            smsSettings.sendSmsCode(accountQ, accountT, verifyToken, null);
        } else {
            smsSettings.sendGraphSmsCode(accountQ, accountT, sc, captcha, null);
        }
    }

    /**
     * Unregistering first keeps at most one observer alive across repeated sends. The view null
     * check covers a code arriving after the view is gone.
     */
    private void startSmsReceiver() {
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        smsReceiver = SmsObserverUtil.getSmsContent(activity, new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (view != null) {
                    view.fillSmsCodeET(smsCode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * Button 0 sends a plain SMS again, and button 1 opens the voice confirmation; any other id
     * does nothing.
     */
    protected void showVoiceModeDialog() {
        DialogFactory.getInstance().showDialog(activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int buttonId) {
                        switch (buttonId) {
                            case 0:
                                dialog.dismiss();
                                sendSms(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceCodeDialog();
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Button 0 sends a voice code, and button 1 only closes the dialog.
     */
    protected void showVoiceCodeDialog() {
        DialogFactory.getInstance().showDialog(activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_content),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int buttonId) {
                        switch (buttonId) {
                            case 0:
                                dialog.dismiss();
                                sendSms(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_left));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the slide-captcha screen counts; a cancel leaves token
        // null, so no send happens.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            // With token and vd now set, doSendSmsCode takes its slide-captcha branch.
            sendSms(false);
        }
    }

    // 请求获取图形验证码
    private final void requestCaptcha() {
        // captchaRequesting is cleared only in onCaptchaSuccess and onCaptchaError(int).
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener)
                .getCaptcha();
    }

    private final void showCaptchaError(int errno) {
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, errno, ""));
    }

    private void dismissLoading() {
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the observer no longer calls back into a finished
        // screen.
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        smsReceiver = null;
        super.onDestroy();
    }
}
