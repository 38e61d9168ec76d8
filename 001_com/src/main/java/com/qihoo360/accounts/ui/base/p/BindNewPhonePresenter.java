/*
 * Handles the step that binds a new phone number to an account: it sends an SMS or voice code to
 * the number, submits that code to change the mobile, then refreshes the user's tokens and returns
 * the result to the calling activity. `onStart` wires the view's buttons to `sendSms` and
 * `modifyMobile`, and `onCreate` reads the launch flags and the detected country code. Data flows
 * from `sendSms` (input checks) to `doSendSmsCode` (choosing the captcha variant), and from
 * `modifyMobile` (RPC with the old Q/T cookies) to `refreshUser`, which uses the new cookies. The
 * `newMobile` field carries the full number from the modify request to the success handler, where
 * it is masked.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import storage.CountryCodeDetector;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogManager;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;

public class BindNewPhonePresenter extends BaseChangeBindPhonePresenter {

    /**
     * Accepts optional leading whitespace followed by 5 to 15 digits, so "13800138000" (11 digits)
     * fits; it is replaced by the selected country's pattern when a country is picked.
     */
    private String phoneRegex = "\\s*[0-9]{5,15}";
    /**
     * Country code plus number, stored by `modifyMobile` so the later refresh callback can mask it
     * for the display name.
     */
    private String newMobile;
    private BindMobileActionCallback mobileCallback;
    /**
     * Built lazily on the first send and reused afterwards; only the voice flag is updated on each
     * call.
     */
    private SendSmsCode smsSender;
    private boolean supportOversea;

    @Override
    protected void sendSms(boolean voice) {
        // Recorded before the in-progress check because `doSendSmsCode` reads `voiceCodeMode` when
        // it configures the sender.
        this.voiceCodeMode = voice;
        KeyboardUtils.hideSoftInput(activity);

        // Stops a second tap from starting another request while one is running.
        if (sendingSms) {
            return;
        }

        String code = "";
        if (captchaData != null) {
            code = view.getCaptcha();
        }
        // The image captcha is required only once `captchaData` exists; with no captcha, the flow
        // goes straight to the phone check.
        if (captchaData != null && !EmptyInputChecker.checkImageCaptcha(activity, code)) {
            return;
        }

        String mobile = view.getCurrentMobile();
        String countryCodes = view.getCountryCode();
        // Validates the number against `phoneRegex`, so the pattern of the currently chosen
        // country governs which lengths are accepted.
        if (!InputValidator.checkPhone(activity, mobile, countryCodes, phoneRegex)) {
            return;
        }

        sendingSms = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 5, dismissListener);
        doSendSmsCode();
    }


    @Override
    protected void doSendSmsCode() {
        // The country code and the number are joined with nothing between them, the same way
        // `modifyMobile` builds `newMobile`.
        String mobile = view.getCountryCode() + view.getCurrentMobile();
        String code = captchaData != null ? view.getCaptcha() : "";
        String mToken;
        // The captcha `sc` token is sent only when a captcha was issued and the user typed a code;
        // otherwise both the token and the code go out empty.
        if (captchaData == null || TextUtils.isEmpty(code)) {
            mToken = "";
        } else {
            mToken = captchaData.sc;
        }
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .listener(smsCodeListener)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_MODIFY_MOBILE)
                    .build();

        }
        smsSender.setVoiceEnable(voiceCodeMode);
        // Web captcha result first, then the verify token, then the image captcha
        if (TextUtils.isEmpty(verifyData) || TextUtils.isEmpty(token) || TextUtils.isEmpty("YOUR_APP_ID")) {
            // With no web captcha result, a stored `verifyToken` takes precedence over the image
            // captcha token and code.
            if (verifyToken != null) {
                smsSender.send(mobile, verifyToken);
            } else {
                smsSender.send(mobile, mToken, code);
            }
        } else {
            // The web captcha token and `verifyData` are cleared after use, so each slide captcha
            // result covers a single send.
            smsSender.send(mobile, token, verifyData, "YOUR_APP_ID", verifyToken);
            token = null;
            verifyData = null;
        }
    }

    private void modifyMobile(final String smsCode) {
        newMobile = view.getCountryCode() + view.getCurrentMobile();
        IQucRpcListener listener = new IQucRpcListener() {
            @Override
            public void onRpcError(int errNo, int errSubCode, String errMsg, RpcResponseInfo rpcResp) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errNo, errSubCode, errMsg));
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResp) {
                // The new Q and T cookies returned by the change request are used for the refresh,
                // not the account's old ones.
                refreshUser(newMobile, rpcResp.getCookies().get("Q"), rpcResp.getCookies().get("T"));
            }

        };
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        Map<String, String> headers = new HashMap<>();
        // The current session cookies authenticate the change request.
        headers.put("Q", accountQ);
        headers.put("T", accountT);
        // The anonymous map subclass copies `newMobile` and `verifyToken` at the moment it is
        // built, alongside the entered SMS code.
        rpc.request(ApiMethodConstant.MODIFY_MOBILE, new HashMap<String, String>() {
            {
                put("newmobile", newMobile);
                put("smscode", smsCode);
                put("vt", verifyToken);
            }
        }, headers);
    }

    private void refreshUser(String newMobile, String accountQ, String accountT) {
        RefreshUser mRefreshUser = new RefreshUser(activity, ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onInvalidQT(int errNo, int errSubCode, String errMsg) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errNo, errSubCode, errMsg));
            }

            @Override
            public void onInvalidQT(String resData) {

            }

            @Override
            public void onRefreshError(int errNo, int errSubCode, String errMsg) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errNo, errSubCode, errMsg));
            }

            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                // Reads the outer `newMobile` field, so the masked number shown is the one sent in
                // the latest modify request.
                info.displayName = AccountMasker.maskPhone(BindNewPhonePresenter.this.newMobile);
                if (mobileCallback != null) {
                    mobileCallback.bindMobileSuccess(activity, info);
                }
                final Intent intent = activity.getIntent();
                Bundle bundle = new Bundle();
                // Puts the refreshed account into the activity's own intent, then finishes that
                // activity with result code 2834 so the caller can read it.
                bundle.putParcelable("qihoo_account_user_info", info.toQihooAccount());
                intent.putExtras(bundle);
                activity.finishWithResult(2834, intent);
            }
        });
        mRefreshUser.refresh(newMobile, accountQ, accountT);
    }

    @Override
    public void onStart() {
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                // When image captcha is enabled but not yet required, it is fetched first instead
                // of sendingSms the SMS.
                boolean needPic = voiceCodeEnabled && !firstSend;
                if (needPic) {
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
                // The empty-code check is given `voiceCodeEnabled`, so the message can differ
                // depending on voice mode.
                if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled)) {
                    return;
                }
                modifyMobile(smsCode);
            }
        });

        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                // Request code 17 is matched in `onActivityResult` to pick up the selected
                // country.
                navigateForResult("qihoo_account_select_country", null, 17);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked country is applied only when overseas numbers are supported; it updates the
        // displayed country and the validation pattern.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOversea) {
            Country country = data.getParcelableExtra("data");
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getName());
            phoneRegex = country.getPattern();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle passed in holds the launch arguments; the overseas flag defaults to false and
        // controls whether the country selector is shown.
        supportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        mobileCallback = (BindMobileActionCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        view.showCountrySelectView(supportOversea);
        CountryCodeDetector ccd = new CountryCodeDetector(activity);
        if (!TextUtils.isEmpty(ccd.getCountryCode())) {
            // A detected country code replaces the default selection while keeping the 5–15 digit
            // pattern.
            Country country = new Country("", ccd.getCountryCode(), "\\s*[0-9]{5,15}", "");
            phoneRegex = country.getPattern();
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getName());
        }
    }
}
