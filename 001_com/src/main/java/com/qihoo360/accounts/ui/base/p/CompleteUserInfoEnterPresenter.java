/*
 * Drives the entry page shown after a third-party sign-in, where the user either skips completing
 * the profile or opens the phone or email binding page. Skip submits the OAuth login with
 * skip_fill "1". The phone and email buttons open sub-pages with request code 17, using the
 * onCreate arguments with the jump flag set to false. rpcListener passes the token info to a
 * LoginCompleter, or sets needsPassword when the response still carries an access token. With that
 * flag set and skip_fill "0", submitUserInfo first runs CheckPwd before logging in. The requesting
 * flag blocks a second submission until a callback or dialog dismissal clears it.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

import app.account.rpc.LoginResponseInfo;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import views.CompleteInfoView;
import storage.AccountStorage;

/**
 * 补全用户信息入口页
 */
public class CompleteUserInfoEnterPresenter extends BaseLoginPresenter<CompleteInfoView> {
    private String platformName;
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String pendingToken;
    private boolean requesting;
    private String openId;
    private String accessToken;
    private Country country;
    /**
     * Sub-pages read this key from the shared arguments. Both binding buttons set it to false
     * before navigating.
     */
    public static String keyIsShowJump = "key_is_show_jump";
    /**
     * This holds the same Bundle that onCreate received, so the listeners' changes to it also
     * reach the sub-pages.
     */
    private Bundle savedArgs;

    private String socializeSetUserInfo;

    /**
     * This is set once a login response still carries an access token. It turns on the CheckPwd
     * step for skipFill "0".
     */
    private boolean needsPassword = false;

    private LoginCompleter loginHelper;

    private CancelableDialog loadingDialog;

    private final int requestCode = 1037;

    /**
     * Dismissing the loading dialog clears requesting, which lets the user submit again.
     */
    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            requesting = false;
        }
    };

    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int slot, int wsCode, String wsMsg, RpcResponseInfo response
        ) {
            cancelLoading();
            handleLoginError(slot, wsCode, wsMsg, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            requesting = false;

            LoginResponseInfo lrInfo = (LoginResponseInfo) response;
            // An empty access token is treated as a finished login, and a non-empty one means a
            // password step is needed.
            if (TextUtils.isEmpty(lrInfo.getAccessToken())) { // 登录成功
                UserTokenInfo uti = lrInfo.getUserTokenInfo();
                // If pendingToken is empty, displayName is the nickname, or the username when
                // there is no nickname. Otherwise it is "".
                uti.displayName = TextUtils.isEmpty(pendingToken) ?
                        TextUtils.isEmpty(uti.mNickname) ? uti.mUsername : uti.mNickname
                        : "";
                uti.mPlatformName = platformName;
                new AccountStorage(activity).saveLastLoginType(platformName);

                // A single LoginCompleter is created lazily and reused for later successes.
                if (loginHelper == null) {
                    loginHelper = new LoginCompleter(activity, CompleteUserInfoEnterPresenter.this);
                }
                loginHelper.checkToken(uti);

            } else {
                needsPassword = true;
                cancelLoading();
            }
        }
    };

    public void cancelLoading() {
        requesting = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    public void showLoading() {
        requesting = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 9, dismissListener);
    }

    private void requestLogin(final Map<String, String> valuesMap) {
        IQucRpcListener listener = rpcListener;
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, valuesMap, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                LoginResponseInfo info = new LoginResponseInfo();
                // A response that fails to parse yields null instead of a partial info.
                return info.from(response) ? info : null;
            }
        });
    }

    /**
     * The keyboard is hidden first. The method then does nothing without a view or while a request
     * is running.
     */
    private void submitUserInfo(final String skipFill) {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (requesting) {
            return;
        }
        final Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("platform", platformName);
        valuesMap.put("skip_fill", skipFill);
        valuesMap.put("access_token", accessToken);
        valuesMap.put("openid", openId);
        valuesMap.put("head_type", headType);
        valuesMap.put("fields", userInfoFields);

        // Loading starts before either branch. Every failure path calls cancelLoading, which
        // clears the flag again.
        showLoading();
        if (needsPassword && skipFill.equals("0")) {
            new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onError(int slot, int wsCode, String wsMsg) {
                    requesting = false;
                    cancelLoading();
                    MessageHelper.getInstance().show(activity,
                            ErrorMessages.getErrorMessage(activity, slot, wsCode, wsMsg));
                }

                @Override
                public void onSuccess() {
                    // The login is sent only after the password check succeeds, and on this path
                    // without "is_authorize".
                    requestLogin(valuesMap);
                }
            });
        } else {
            // "is_authorize" is added only on the direct path, never after a password check.
            valuesMap.put("is_authorize", "1");
            requestLogin(valuesMap);
        }
    }

    /**
     * Builds the arguments onCreate expects. Passing true for isMustSetInfoY hides the jump
     * button.
     */
    public static Bundle buildSubpageArgs(String accessToken, String openId,
                                          boolean isMustSetInfoY, String platformName) {
        Bundle args = new Bundle();
        args.putString("_quc_subpage_access_token", accessToken);
        args.putString("_quc_subpage_open_id", openId);
        args.putString("_quc_subpage_platform_name", platformName);
        args.putBoolean("_quc_subpage_must_set_info", isMustSetInfoY);
        return args;
    }

    private void bindListeners() {

        view.setJumpClickListener(new ActionCallback() {
            @Override
            public void call() {
                submitUserInfo("1");
                QHStatManager.getInstance().onEvent("supply_skip_button");
            }
        });

        view.setCompletePhoneListener(new ActionCallback() {
            @Override
            public void call() {
                savedArgs.putBoolean(keyIsShowJump, false);
                // Both binding buttons use request code 17. onActivityResult here only forwards to
                // the superclass.
                navigateForResult("qihoo_account_complete_user_input", savedArgs, 17);
                QHStatManager.getInstance().onEvent("supply_mobile_button");
            }
        });

        view.setCompleteEmailListener(new ActionCallback() {
            @Override
            public void call() {
                savedArgs.putBoolean(keyIsShowJump, false);
                navigateForResult("qihoo_account_complete_user_email_input", savedArgs, 17);
                QHStatManager.getInstance().onEvent("supply_email_button");
            }
        });

    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        country = CountryHelper.defaultCountry(activity);
        bindListeners();

        accessToken = args.getString("_quc_subpage_access_token");
        openId = args.getString("_quc_subpage_open_id");
        platformName = args.getString("_quc_subpage_platform_name");
        headType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // The jump button is hidden when this value is "2" or when the must-set flag is true. For
        // example, "1" with must-set false leaves it visible.
        socializeSetUserInfo = args.getString("socialize_login_set_userinfo");
        int visibility = View.VISIBLE;
        if ("2".equals(socializeSetUserInfo)) {
            visibility = View.GONE;
        }
        if (args.getBoolean("_quc_subpage_must_set_info", false)) {
            visibility = View.GONE;
        }
        view.setJumpBtnVisibility(visibility);
        savedArgs = args;
    }


    @Override
    public void onDestroy() {
        // The loading dialog is dismissed so it cannot outlive the presenter.
        DialogUtils.dismissDialog(loadingDialog);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
