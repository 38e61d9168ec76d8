/*
 * Decides what happens after a login produces a token. If the token flags a leaked or weak
 * password that the server asked to be noticed, a warning dialog is shown; otherwise the token
 * goes straight to the LoginCallback. The dialog either opens a password-change web page or
 * continues with the token. The web page's result arrives in onActivityResult, which refreshes the
 * token with the new Q and T values. checkToken must run first, because it stores the token that
 * the dialog and result handlers read.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import app.accounts.util.DialogFactory;
import app.accounts.util.DialogUtils;
import app.style.StyleResolver;
import storage.AccountStorage;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;

import org.json.JSONObject;

public class LoginCompleter implements DialogFactory.DialogButtonListener {

    private final Activity activity;
    private final LoginCallback callback;
    private Dialog dialog;
    /**
     * Request code for the password-change page; onActivityResult ignores results that carry any
     * other code.
     */
    private final int requestType = 1;
    /**
     * Set by checkToken and read by the button and result handlers, which assume it is non-null.
     */
    private UserTokenInfo tokenInfo;

    public static interface LoginCallback {

        void onLeakDetected(UserTokenInfo token);

        void onTokenOk(UserTokenInfo token);

        void onError(int code, int reson, String msg, JSONObject man);

        void showLoading();

        void hideLoading();

        void openWebView(Bundle args, int requestCode);
    }

    public LoginCompleter(Activity ctx, LoginCallback callback) {
        this.activity = ctx;
        this.callback = callback;
    }


    /**
     * Hides the loading state first, then refreshes asynchronously: success hands the new token to
     * onTokenOk, and both error paths go to onError with no JSON.
     */
    private void refreshToken(String uid, String q, String t) {
        callback.hideLoading();
        new RefreshUser(activity, ClientAuthKey.getInstance(), new IRefreshListener() {

            @Override
            public void onRefreshSuccess(UserTokenInfo info) {
                callback.onTokenOk(info);
            }

            @Override
            public void onInvalidQT(String info) {
            }

            @Override
            public void onRefreshError(int errno, int subErrno, String errMsg) {
                callback.onError(errno, subErrno, errMsg, null);
            }

            @Override
            public void onInvalidQT(int errno, int subErrno, String errmsg) {
                // 由于q,t 无效 导致刷新失败 处理退出登录逻辑
                callback.onError(errno, subErrno, errmsg, null);
            }
        }).refresh(uid, q, t);
    }

    /**
     * 显示账户泄露警告框
     */
    private final void showLeakDialog(UserTokenInfo token) {
        // Code choice: a leaked password gives 201016 when the account is limited on leak,
        // otherwise 201015; anything else reaching here is a weak password and gives 201017.
        int fullCode = 0;
        if (isLeaked(token)) {
            fullCode = token.isLimitWhenLeak ?
                    201016 /* 安全保护部分功能禁用 */
                    : 201015;/* 安全保护*/
        } else {
            /* 是弱密码 */
            fullCode = 201017;
        }
        dialog = DialogFactory.getInstance().showAccountErrorDialog(activity, this, 1, 10002, fullCode, "");
    }

    @Override
    public void onButtonClick(Dialog dialog, int btnId) {
        // The dialog is closed before any branch runs, so every button press ends it whatever the
        // choice.
        dismissDialog();
        // OK opens the change-password page with the current Q, T, qid and the login-leak flag;
        // its result returns under requestType.
        if (btnId == R.id.qihoo_accounts_dialog_ok) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.qihoo_accounts_webview_chpwd));
            args.putString("url", "https://i.360.cn/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1");
            args.putString("Q", tokenInfo.q);
            args.putString("T", tokenInfo.t);
            args.putString("qid", tokenInfo.qid);
            args.putBoolean("leak.pwd.from.login", true);
            callback.openWebView(args, requestType);
        } else if (isLeaked(tokenInfo) && tokenInfo.isLimitWhenLeak) {
            AccountStorage store = new AccountStorage(activity);
            store.markNotified();
            callback.onLeakDetected(tokenInfo);
        } else {
            callback.hideLoading();
            callback.onTokenOk(tokenInfo);
        }
    }

    private String getString(int id) {
        return StyleResolver.getText(activity, id);
    }

    /**
     * 泄露密码
     *
     * @param info
     * @return
     */
    private boolean isLeaked(UserTokenInfo info) {
        // Both flags must be true: the password is leaked and the server asked for a notice about
        // it.
        return info.noticeWhenLeak && info.isLeakPwd;
    }

    /**
     * 弱密码
     *
     * @param info
     * @return
     */
    private boolean isWeak(UserTokenInfo info) {
        return info.noticeWhenWeak && info.isWeakPwd;
    }

    /**
     * 检查是否需要提示用户
     *
     * @param info
     * @return
     */
    private boolean needsNotice(UserTokenInfo info) {
        if (isLeaked(info) || isWeak(info)) {
            return true;
        }
        return false;
    }

    public void checkToken(UserTokenInfo token) {
        tokenInfo = token;
        // Loading is shown only when the dialog will appear; it stays shown until a later path
        // through the button or result handlers hides it.
        if (needsNotice(token)) {
            callback.showLoading();
        }
        if (needsNotice(token)) {
            showLeakDialog(token);
        } else {
            callback.onTokenOk(token);
        }
    }

    public final void dismissDialog() {
        DialogUtils.dismissSafely(activity, dialog);
    }

    /**
     * 处理修改密码
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestType) {
            dismissDialog();
            // Result code 1 with data means the password was changed; the returned Q and T refresh
            // the token for the stored user u.
            if (resultCode == 1 && data != null) {
                String q = data.getStringExtra("Q");
                String t = data.getStringExtra("T");
                refreshToken(tokenInfo.u, q, t);
            } else {
                if (null != callback) {
                    callback.onLeakDetected(tokenInfo);
                }
            }
        }
    }

}
