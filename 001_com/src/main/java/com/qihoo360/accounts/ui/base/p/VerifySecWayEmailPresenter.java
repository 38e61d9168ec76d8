/*
 * Runs email verification of a security way. The send action requests an email code for the
 * address and type given in the arguments. The next action submits the entered code with the
 * sec-ways vt, then opens the bind-mobile page with the returned vt added to the original
 * arguments. Separate sending and verifying flags, each with its own loading dialog and dismiss
 * callback, block a second request of the same kind while one is pending. Q and T, when both are
 * present, go to both calls as extra parameters.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

import dialog.CancelableDialog;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;

import views.VerifyEmailView;

public class VerifySecWayEmailPresenter extends BasePresenter<VerifyEmailView> {
    private CancelableDialog sendDialog;
    private CancelableDialog verifyDialog;

    private String email;
    private String emailType;
    private String secWayVt;
    private boolean sending = false;
    private HashMap<String, String> extraParams;
    private boolean verifying = false;
    private Bundle resultBundle;

    /**
     * Fills only the keys onCreate reads for email, type and tips; the caller adds the sec-ways vt
     * and Q/T to the bundle itself.
     */
    public static Bundle buildArguments(String email, String emailType, String tips) {
        Bundle bundle = new Bundle();
        bundle.putString("qihoo_account_verify_email", email);
        bundle.putString("qihoo_account_verify_email_type", emailType);
        bundle.putString("qihoo_account_verify_email_top_tips", tips);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The incoming arguments bundle itself is kept so a successful verify can add the bind vt
        // and pass everything on.
        resultBundle = bundle;

        email = bundle.getString("qihoo_account_verify_email");
        emailType = bundle.getString("qihoo_account_verify_email_type");
        secWayVt = bundle.getString("qihoo_account_sec_ways_vt");

        String q = bundle.getString("qihoo_account_q");
        String t = bundle.getString("qihoo_account_t");
        // Extras are built only when both Q and T are non-empty; otherwise null is passed to both
        // requests.
        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
            extraParams = new HashMap<String, String>();
            extraParams.put("Q", q);
            extraParams.put("T", t);
        }

        view.setVerifyEmailTips(bundle.getString("qihoo_account_verify_email_top_tips"));
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(sendDialog);
        DialogUtils.dismissDialog(verifyDialog);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!TextUtils.isEmpty(email)) {
            view.setVerifyEmail(email);
        }

        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmailCode();
            }
        });

        view.setNextActoin(new ActionCallback() {

            @Override
            public void call() {
                verifyEmailCode();
            }
        });
    }

    private void sendEmailCode() {
        KeyboardUtils.hideKeyboard(activity);
        if (sending) {
            return;
        }
        // An empty email returns before the flag or dialog is set, so nothing needs resetting.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        sending = true;
        sendDialog = DialogManager.getInstance().showLoading(activity, 5, sendDismissCallback);
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo data) {
                // Each callback clears its flag before closing the dialog, so the action can be
                // retried after success or error.
                sending = false;
                dismissSendDialog();
                // The countdown starts only after the server accepts the send.
                view.showSendSmsCountDown120s();
            }

            @Override
            public void onRpcError(int errorCode, int subCode, String errorMessage, RpcResponseInfo data) {
                sending = false;
                dismissSendDialog();
                MessageHelper.getInstance()
                        .show(activity, ErrorMessages.getErrorMessage(activity, errorCode, subCode, errorMessage));
            }
        });

        // Uses an anonymous HashMap subclass whose initializer adds email and vtype.
        rpc.request(ApiMethodConstant.SEND_EMS_CODE_NEW_Z, new HashMap<String, String>() {
            {
                put("email", email);
                put("vtype", emailType);
            }
        }, extraParams);
    }

    private void verifyEmailCode() {
        KeyboardUtils.hideKeyboard(activity);
        if (verifying) {
            return;
        }
        final String emailCode = view.getSmsCode();
        // When the checker rejects the code, the method returns before the flag or dialog is set.
        if (!EmptyInputChecker.checkEmailCode(activity, emailCode)) {
            return;
        }
        verifying = true;
        verifyDialog = DialogManager.getInstance().showLoading(activity, 3, verifyDismissCallback);

        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo data) {
                verifying = false;
                dismissVerifyDialog();
                // The cast holds because the parser passed to request below always returns a
                // SecWaysResponse.
                resultBundle.putString("qihoo_account_bind_mobile_vt",
                        ((SecWaysResponse) data).verifyType);
                // The same argument bundle, now with the bind vt, goes on to the bind-mobile page.
                navigateWithAnimation("qihoo_account_bind_mobile", resultBundle, true);
            }

            @Override
            public void onRpcError(int errorCode, int subCode, String errorMessage, RpcResponseInfo data) {
                verifying = false;
                dismissVerifyDialog();
                MessageHelper.getInstance()
                        .show(activity, ErrorMessages.getErrorMessage(activity, errorCode, subCode, errorMessage));
            }
        });

        rpc.request(ApiMethodConstant.GET_SEC_WAYS, new HashMap<String, String>() {
            {
                put("vtype", emailType);
                put("vc", emailCode);
                put("vt", secWayVt);
            }
        }, extraParams, null,
                new QucRpc.RpcParserListener() {
                    @Override
                    public RpcResponseInfo parser(String jsonStr) {
                        SecWaysResponse response = new SecWaysResponse();
                        response.from(jsonStr);
                        return response;
                    }
                });
    }

    private final CancelableDialog.DialogDismissListener sendDismissCallback = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final CancelableDialog.DialogDismissListener verifyDismissCallback = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            verifying = false;
            dialog.dismiss();
        }
    };

    private void dismissSendDialog() {
        DialogUtils.dismissSafely(activity, sendDialog);
    }

    private void dismissVerifyDialog() {
        DialogUtils.dismissSafely(activity, verifyDialog);
    }

    /**
     * Adds the vt and the "istrust" flag to the common response fields; missing keys become false
     * and an empty string through the opt getters.
     */
    class SecWaysResponse extends RpcResponseInfo {
        boolean trusted;
        String verifyType;

        @Override
        public void from(JSONObject j) {
            // The base parse runs first so the common fields are filled before the extra keys are
            // read.
            super.from(j);
            trusted = j.optBoolean("istrust");
            verifyType = j.optString("vt");
        }
    }

}
