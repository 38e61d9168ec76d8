/*
 * Runs the third-party authorization screen flow. A click from the AuthClickView either starts
 * AuthApi.oauthVerify with a listener made by the handler, or hands off to the handler's redirect.
 * While authorization runs, a cancelable loading dialog is shown. The OAuthCallback methods hide
 * that dialog, show error messages, or pass the token info to startLoginHelper. The inProgress
 * flag stops dialogs from stacking, and the arguments Bundle must be set by onCreate before any
 * dialog is shown.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import java.util.Map;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.AuthApi;

import storage.AccountStorage;

import app.style.StyleResolver;

import app.accounts.util.MessageHelper;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.DialogManager;

import views.AuthClickView;
import views.OauthHandler;

import dialog.CancelableDialog;

public abstract class AbsAuthLoginPresenter extends BaseLoginPresenter<AuthClickView> implements OAuthCallback, DialogInterface.OnCancelListener {

    private CancelableDialog authDialog;
    private AuthApi loginManager;
    private Bundle arguments;

    /**
     * True from showAuthDialog until dismissAuthDialog or onCancel runs; while it is set, repeated
     * onAuthLoading or onAuthStart calls do not open a second dialog.
     */
    private boolean inProgress = false;
    /**
     * Set by the dialog's dismiss listener and reset for each new dialog; subclasses read it to
     * tell a dismissal apart from a plain cancel.
     */
    protected boolean dismissed = false;

    private void showAuthDialog() {
        if (inProgress) {
            return;
        }
        dismissed = false;
        inProgress = true;
        // Dialog type 17 is used when the first page is the auth-bind page, and type 1 otherwise;
        // arguments must already hold the onCreate Bundle.
        if ("qihoo_account_auth_bind".equals(arguments.getString("qihoo_account_first_page"))) {
            authDialog = DialogManager.getInstance().showLoadingWithCancel(activity, 17, this);
        } else {
            authDialog = DialogManager.getInstance().showLoadingWithCancel(activity, 1, this);
        }
        if (authDialog != null) {
            // Every dismissal goes through dismissAuthDialog, so inProgress is cleared however the
            // dialog closes.
            authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissed = true;
                    dismissAuthDialog();
                }
            });
        }
    }

    /**
     * 开始获取token
     */
    public void startAuth(String authType, AuthListener authListener) {
        if (activity == null) {
            return;
        }
        showAuthDialog();
        loginManager = AuthApi.get(activity.getApplicationContext());
        loginManager.oauthVerify(activity, authType, authListener);
    }

    protected void dismissAuthDialog() {
        inProgress = false;
        DialogUtils.dismissSafely(activity, authDialog);
    }

    public void onAuthLoading() {
        if (activity == null) {
            return;
        }
        showAuthDialog();
    }

    @Override
    public void onAuthStart(String platform, int type, Map<String, String> info) {
       if (activity == null) {
           return;
       }
        showAuthDialog();
    }

    @Override
    public void onAuthError(int error, int subCode, String errMsg) {
        if (activity == null) {
            return;
        }
        dismissAuthDialog();

        // The account listener gets the first chance to handle the error; returning true
        // suppresses the default message.
        if (accountListener != null && accountListener.handleLoginError(error, subCode, errMsg)) {
            return ;
        }

        // Error 10003 with subcode 35003 is shown as subcode 20024 with the not-installed text
        // instead of the server's message.
        if (error == 10003 && subCode == 35003) {
            MessageHelper.getInstance().show(activity,ErrorMessages.getErrorMessage(
                    activity,
                    error,
                    20024,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_wx_not_installed)
            ));
            return;
        }

        MessageHelper.getInstance().show(activity,ErrorMessages.getErrorMessage(activity,error,subCode,errMsg));
    }

    @Override
    public void onUserInfoReceived(String platform, UserTokenInfo userTokenInfo) {
        if (activity == null) {
            return;
        }
        userTokenInfo.mPlatformName = platform;
        AccountStorage committer = new AccountStorage(activity);
        committer.saveLastLoginType(platform);
        // The display name is the nickname, or the username when the nickname is empty.
        userTokenInfo.u = TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname;
        startLoginHelper(userTokenInfo);
    }

    @Override
    public void onPlatformSelected(String platform) {
        if (activity == null) {
            return;
        }
        dismissAuthDialog();
        activity.authCancelled = true;
    }

    public void onAuthFinished() {
        if (activity == null) {
            return;
        }
        dismissAuthDialog();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Only clears the state; the dialog is already closing itself, so no dismiss call is made.
        inProgress = false;
        authDialog = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        arguments = bundle;
    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(authDialog);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setAuthClickListener(new AuthClickView.AuthCallback() {
            @Override
            public void onAuthResult(String platform, OauthHandler result) {
                // Only a handler that reports a visible title bar and disabled swipe starts
                // oauthVerify with its own AuthListener; every other combination goes to
                // handleRedirect.
                if (result.isTitleBarVisible() && !result.isSwipeEnabled()) {
                    AuthListener listener = result.createOauthLogin(activity, arguments, AbsAuthLoginPresenter.this);
                    startAuth(platform, listener);
                    if (activity != null) {
                        activity.authCancelled = false;
                    }
                } else {
                    result.handleRedirect(platform, AbsAuthLoginPresenter.this, arguments);
                }
            }
        });
    }
}
