/*
 * Base presenter for login screens. It passes a user token to LoginCompleter via startLoginHelper
 * and receives its callbacks: onTokenOk, onError, showLoading and hideLoading. A successful token
 * is first offered to a caller-supplied IAccountListener and otherwise returned to the activity.
 * Errors go through handleLoginError, which offers them to the listener first. It then shows a
 * remaining-attempts message for subErrno 5009, an account dialog leading to password recovery for
 * 1070, or a generic message. The arguments bundle saved in onCreate supplies the navigation
 * options used by that dialog.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;

import org.json.JSONObject;

import dialog.CancelableDialog;

import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

public class BaseLoginPresenter<T> extends BasePresenter<T> implements LoginCompleter.LoginCallback {
    protected IAccountListener accountListener;
    /**
     * Created on the first startLoginHelper call and reused; onActivityResult is forwarded to it
     * only once it exists.
     */
    private LoginCompleter loginHelper;
    protected Bundle arguments;
    protected boolean loading;
    /**
     * Upper bound for showing the "attempts left" message: restTimes from 0 to 5 inclusive
     * qualifies.
     */
    private final int maxRetry = 5;
    protected CancelableDialog loadingDialog;
    /**
     * Dismissing the dialog by the user goes through hideLoading, so the loading flag is reset as
     * well.
     */
    protected CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            hideLoading();
        }
    };

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        arguments = extras;

        try {
            // A missing key casts null, so the listener stays null. A value of another type throws
            // ClassCastException, which the catch turns into null.
            accountListener = (IAccountListener) extras
                    .getSerializable("qihoo_account_callback_listener");
        } catch (final Exception e) {
            accountListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onError(int errno, int subErrno, String errmsg, JSONObject js) {
        // Passes retryCount 0, so a 5009 message is always shown from this path.
        handleLoginError(errno, subErrno, errmsg, js, 0);
    }

    @Override
    public void onLeakDetected(UserTokenInfo info) {
    }

    @Override
    public void showLoading() {
        loading = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 1, dismissListener);
    }

    @Override
    public void hideLoading() {
        loading = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onTokenOk(UserTokenInfo info) {
        // A null token only ends the loading state; nothing is returned to the activity.
        if (info == null) {
            hideLoading();
            return;
        }

        if (accountListener != null) {
            // A true return means the caller took over, so the token is not returned to the
            // activity.
            if (accountListener.handleLoginSuccess(activity, info)) {
                hideLoading();
                // 调用方已处理登录成功, 不再返回结果
                return;
            }
        }

        hideLoading();
        if (activity != null) {
            activity.returnUserToken(info);
        }
    }

    protected void startLoginHelper(UserTokenInfo info) {
        if (loginHelper == null) {
            loginHelper = new LoginCompleter(activity, this);
        }
        loginHelper.checkToken(info);
    }

    /**
     * For 5009, restTimes is parsed from the JSON. For example, "3" gives errmsg = first text + 3
     * + last text, while "abc" fails to parse and keeps -1, leaving the server message. The
     * message is shown only when retryCount is 0 or 1.
     */
    protected void handleLoginError(int errno, int subErrno, String errmsg, JSONObject js, int retryCount) {
        boolean handled = false;
        if (accountListener != null) {
            handled = accountListener.handleLoginError(errno, subErrno, errmsg);
        }
        if (handled) {
            // 用户处理了错误. 不再给用户提示
        } else if (subErrno == 5009 && js != null) {
            int restTimes = -1;
            try {
                restTimes = Integer.parseInt(js.optString("restTimes", "-1"));
            } catch (Exception e) {
            }
            if (restTimes <= maxRetry && restTimes >= 0) {
                errmsg = StyleResolver.getText(activity, R.string.qihoo_accounts_login_pwd_error_first)
                        + restTimes
                        + StyleResolver.getText(activity, R.string.qihoo_accounts_login_pwd_error_last);
            }
            if (retryCount <= 1) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errno, subErrno, errmsg));
            }
        } else if (subErrno == 1070) {
            // Close and cancel only dismiss the dialog. The other button opens the find-password
            // entry if enabled, or else email or mobile recovery depending on the first-way
            // argument, which defaults to the mobile route.
            errorDialog = DialogFactory.getInstance().showAccountErrorDialog(activity,
                    new DialogFactory.DialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog alertDialog, int id) {
                            DialogUtils.dismissSafely(activity, errorDialog);
                            if (id == R.id.qihoo_accounts_dialog_close || id == R.id.qihoo_accounts_dialog_cancel) {
                            } else {
                                if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                                    arguments.putBoolean("qihoo_account_show_find_pwd", false);
                                    navigateTo("qihoo_account_find_password_enter_view", arguments);
                                } else if ("pri_email_find_pwd".equals(arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                                    navigateTo("qihoo_account_find_pwd_other_input", arguments);
                                } else {
                                    navigateTo("qihoo_account_find_pwd_input", arguments);
                                }
                            }
                        }
                    }, 1, 10002, 201015, "");
        } else {
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errno, subErrno, errmsg));
        }

    }

    /**
     * Kept in a field so that the dialog's own button listener can dismiss it.
     */
    protected Dialog errorDialog = null;
}
