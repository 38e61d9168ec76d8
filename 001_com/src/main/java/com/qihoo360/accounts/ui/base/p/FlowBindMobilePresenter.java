/*
 * Looks up the account's security methods for the Q and T tokens passed in at creation, then sends
 * the user to the next step. onCreate reads the tokens and an optional callback from the creation
 * bundle, and builds the Q/T parameter map only when both tokens are present. onResume then runs
 * requestSecWays through the OnceRunner, and each response is parsed into a SecWaysResponse by
 * parseSecWays. A bound security mobile leads to refreshAndBind, which finishes with result 2834
 * and the refreshed account. Emails lead to the sec-ways page, and anything else leads to the
 * bind-mobile page. RPC errors and missing tokens finish with 2835, and the shared loadingDialog
 * is closed by whichever path ends the flow, or by onDestroy.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.model.SecWaysModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import app.accounts.util.OnceRunner;
import dialog.CancelableDialog;
import app.style.StyleResolver;

public class FlowBindMobilePresenter extends BasePresenter<Object> {
    /**
     * onResume passes the request through runOnce instead of calling requestSecWays directly on
     * every resume.
     */
    private OnceRunner taskRunner = new OnceRunner();
    /**
     * Shown by requestSecWays and dismissed by the RPC or refresh callbacks. It is kept open
     * across the 300 ms delay and during the user refresh.
     */
    private CancelableDialog loadingDialog;

    /**
     * Stays null unless both tokens are non-empty; requestSecWays treats null or empty as not
     * logged in.
     */
    private HashMap<String, String> params;
    private String qToken;
    private String tToken;
    private BindMobileActionCallback bindCallback;

    /**
     * This is the creation bundle itself. The sec-ways branch merges extra keys into it with
     * putAll before using it as navigation arguments, so that bundle is changed in place.
     */
    private Bundle extras;

    private void requestSecWays(HashMap<String, String> params) {
        //有参数时请求安全方式，没参数时提示未登录并结束
        if (params != null && !params.isEmpty()) {
            // The dismiss listener only closes the dialog; the RPC is not cancelled, so its
            // callbacks still run afterwards.
            loadingDialog = DialogManager.getInstance().showLoading(activity, 11,
                    new CancelableDialog.DialogDismissListener() {
                        @Override
                        public void onDismiss(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

            QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

                @Override
                public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
                    DialogUtils.dismissSafely(activity, loadingDialog);

                    MessageHelper helper = MessageHelper.getInstance();
                    helper.show(activity, ErrorMessages.getErrorMessage(activity,
                            errorType, errorCode, errorMsg));

                    // Any RPC error ends the activity with 2835, the same code as the
                    // not-logged-in branch.
                    activity.finishWithResult(2835, null);
                }

                @Override
                public void onRpcSuccess(RpcResponseInfo responseInfo) {
                    // The cast holds because the parser below always returns a SecWaysResponse;
                    // secWays is null when the response has no "secways" object, and a null model
                    // leads to the bind-mobile page.
                    final SecWaysModel model = ((SecWaysResponse) responseInfo).secWays;

                    // A Handler created with no looper argument binds to the looper of the thread
                    // running this callback.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            // The branches are checked in priority order: a security mobile with a
                            // non-empty number first, then either email, and otherwise the
                            // bind-mobile page (this includes a null model).
                            if (model != null && model.mSecMobile != null
                                    && !TextUtils.isEmpty(model.mSecMobile.mNumber)) {

                                // Zone and number are joined with no separator, so zone "0086" and
                                // number "12345" give "008612345".
                                String newPhoneNumber = model.mSecMobile.mZone + model.mSecMobile.mNumber;
                                //刷新用户信息
                                refreshAndBind(newPhoneNumber, qToken, tToken);
                            } else if (model != null && (!TextUtils.isEmpty(model.mLoginEmail) || !TextUtils.isEmpty(model.mSecEmail))) {
                                Bundle args = SecWaysPresenter.createArguments(model,
                                        ((SecWaysResponse) responseInfo).verifyToken);

                                extras.putAll(args);
                                DialogUtils.dismissSafely(activity, loadingDialog);
                                navigateWithAnimation("qihoo_account_sec_ways", extras, true);
                            } else {
                                DialogUtils.dismissSafely(activity, loadingDialog);
                                navigateWithAnimation("qihoo_account_bind_mobile", extras, true);
                            }
                        }
                    };

                    handler.postDelayed(runnable, 300);
                }
            });

            qucRpc.request(ApiMethodConstant.GET_SEC_WAYS, null, params
                    , null, new QucRpc.RpcParserListener() {
                        @Override
                        public RpcResponseInfo parser(String result) {
                            SecWaysResponse info = new SecWaysResponse();
                            info.from(result);
                            return info;
                        }
                    });
        } else {
            MessageHelper helper = MessageHelper.getInstance();
            helper.show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_not_login));
            activity.finishWithResult(2835, null);
        }

    }

    /**
     * Adds the parsed security methods from "secways" and the "vt" token to the base response;
     * optString gives "" when "vt" is absent.
     */
    class SecWaysResponse extends RpcResponseInfo {
        SecWaysModel secWays;
        String verifyToken;

        @Override
        public void from(JSONObject json) {
            super.from(json);

            // 安全方式
            secWays = parseSecWays(json.optJSONObject("secways"));

            verifyToken = json.optString("vt");
        }
    }

    /**
     * Returns null when the "secways" object is missing. Otherwise the emails are read with
     * optString, which defaults to "", and a mobile is attached only when "secMobile" exists with
     * both "zone" and "number".
     */
    private SecWaysModel parseSecWays(JSONObject o) {
        SecWaysModel secWays = null;
        if (o != null) {
            secWays = new SecWaysModel();
            try {
                secWays.mSecEmail = o.optString("secEmail");
                secWays.mLoginEmail = o.optString("loginEmail");

                SecWaysModel.SecMobile mobile = new SecWaysModel.SecMobile();
                // The parameter o is reused to point at the nested "secMobile" object.
                o = o.optJSONObject("secMobile");
                if (o != null) {
                    // getString throws JSONException when the key is missing. The catch then
                    // leaves the emails set and mSecMobile unassigned.
                    mobile.mZone = o.getString("zone");
                    mobile.mNumber = o.getString("number");
                    secWays.mSecMobile = mobile;
                } else {
                    secWays.mSecMobile = null;
                }
            } catch (JSONException e) {
            }
        }

        return secWays;
    }

    /**
     * Refreshes the user with the new number and both tokens. Error callbacks only dismiss the
     * dialog and show a message, leaving the activity open. Success notifies bindCallback, then
     * returns the account under "qihoo_account_user_info" with result 2834.
     */
    private void refreshAndBind(String newPhoneNumber, String qToken, String tToken) {
        RefreshUser refreshUser = new RefreshUser(activity, ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                        DialogUtils.dismissSafely(activity, loadingDialog);

                        final MessageHelper messageHelper = MessageHelper.getInstance();
                        messageHelper.show(activity, ErrorMessages.getErrorMessage(activity,
                                errorType, errorCode, errorMsg));
                    }

                    // The message-only variant of onInvalidQT does nothing.
                    @Override
                    public void onInvalidQT(String errorMsg) {
                    }

                    @Override
                    public void onRefreshError(int errorType, int errorCode, String errorMsg) {
                        DialogUtils.dismissSafely(activity, loadingDialog);

                        final MessageHelper messageHelper = MessageHelper.getInstance();
                        messageHelper.show(activity, ErrorMessages.getErrorMessage(activity,
                                errorType, errorCode, errorMsg));
                    }

                    @Override
                    public void onRefreshSuccess(UserTokenInfo userToken) {
                        DialogUtils.dismissSafely(activity, loadingDialog);

                        if (bindCallback != null) {
                            bindCallback.bindMobileSuccess(activity, userToken);
                        }
                        // The activity's own launch intent is extended with the account and handed
                        // back as the result.
                        Intent intent = activity.getIntent();
                        Bundle args = new Bundle();
                        args.putParcelable("qihoo_account_user_info", userToken.toQihooAccount());
                        intent.putExtras(args);

                        activity.finishWithResult(2834, intent);
                    }
                });
        refreshUser.refresh(newPhoneNumber, qToken, tToken);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = savedInstanceState;
        // The creation bundle must be non-null. bindCallback is null when the key is absent, and
        // onRefreshSuccess checks for that.
        bindCallback = (BindMobileActionCallback) savedInstanceState.getSerializable(
                "qihoo_account_bind_mobile_callback");
        qToken = savedInstanceState.getString("qihoo_account_q");
        tToken = savedInstanceState.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(qToken) && !TextUtils.isEmpty(tToken)) {
            params = new HashMap<String, String>();
            params.put("Q", qToken);
            params.put("T", tToken);
        }
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(loadingDialog);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        taskRunner.runOnce(new OnceRunner.Task() {

            @Override
            public void execute() {
                requestSecWays(params);
            }
        });
    }
}
