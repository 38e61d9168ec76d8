/*
 * Checks a finished login for a leaked or weak password and, when the account asks to be told,
 * shows a change-password dialog instead of reporting success. dealLoginResult stores the result
 * in mInfo, which onButtonClick and onActivityResult later read, so it must be called first.
 * Choosing to change the password opens a web view with request code REQUEST_CHANGE_PWD; the
 * activity result then either refreshes the user with the returned Q and T or cancels. The
 * listener is called unguarded on most paths, so it must be non-null.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;

import org.json.JSONObject;

public class LoginResultInterceptor implements ErrorDialogManager.ErrorDialogOnClickListener {

    public interface IDealResultListener {

        public void onSuccess(UserTokenInfo info);

        public void onError(int errType, int code, String message, JSONObject jo);

        public void onCancel(UserTokenInfo info);

        public void toWebView(Bundle bun, int requestCode);

        public void showLoading();

        public void closeLoading();
    }

    private final Activity mContext;
    private final IDealResultListener mListener;

    private Dialog mLoginErrorDialog;
    private UserTokenInfo mInfo;

    private final int REQUEST_CHANGE_PWD = 1;

    public LoginResultInterceptor(Activity context, IDealResultListener listener) {

        mContext = context;
        mListener = listener;
    }

    /**
     * Loading is closed only on the dialog path; on the direct success path it is left to the
     * listener.
     */
    public void dealLoginResult(UserTokenInfo info) {

        mInfo = info;

        if (isNeedChangePwdDialog(info)) {
            mListener.closeLoading();
            showChangePwdDilaog(mInfo);
        } else {
            mListener.onSuccess(info);
        }
    }

    /**
     * A password flag counts only when its matching notice flag is set, so a leaked password with
     * noticeWhenLeak false never shows the dialog.
     */
    private boolean isNeedChangePwdDialog(UserTokenInfo info) {

        return isLeakPwd(info) || isWeakPwd(info);
    }

    private boolean isLeakPwd(UserTokenInfo info) {

        return info.noticeWhenLeak && info.isLeakPwd;
    }

    private boolean isWeakPwd(UserTokenInfo info) {

        return info.noticeWhenWeak && info.isWeakPwd;
    }

    /**
     * Leak takes priority over weak: a leaked password with isLimitWhenLeak gives 201016, a leaked
     * one without the limit gives 201015, and anything else reaching here (weak only) gives
     * 201017; the dialog is shown with error type 10002 and this object as click listener.
     */
    private final void showChangePwdDilaog(UserTokenInfo info) {

        int code = 0;
        if (isLeakPwd(info)) {
            if (info.isLimitWhenLeak) {
                code = 201016;
            } else {
                code = 201015;
            }
        } else {
            code = 201017;
        }
        mLoginErrorDialog = ErrorDialogManager.getInstance().showErrorDialog(mContext, this,
                REQUEST_CHANGE_PWD, 10002, code, "");
    }

    private String getString(int resId) {
        return ResourceReadUtils.getString(mContext, resId);
    }

    public final void closeErrorDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mContext, mLoginErrorDialog);
    }

    /**
     * Only REQUEST_CHANGE_PWD is handled; result code 1 with data means the web view returned a
     * new Q and T, which are used with the stored uid to refresh the user, and any other outcome
     * reports a cancel with the stored info.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CHANGE_PWD) {
            closeErrorDialog();
            if (resultCode == 1 && data != null) {
                String q = data.getStringExtra("Q");
                String t = data.getStringExtra("T");
                refreshUserInfo(mInfo.u, q, t);
            } else {
                if (mListener != null) {
                    mListener.onCancel(mInfo);
                }
            }
        }
    }

    /**
     * Success goes to onSuccess without closeLoading, while both error paths close loading before
     * calling onError with a null JSON object; the HTML variant of onInvalidQT reports nothing.
     */
    private void refreshUserInfo(String uid, String Q, String T) {
        mListener.showLoading();
        RefreshUser refresh = new RefreshUser(mContext, ClientAuthKey.getInstance(),
                new IRefreshListener() {

                    @Override
                    public void onRefreshSuccess(UserTokenInfo info) {

                        mListener.onSuccess(info);
                    }

                    @Override
                    public void onRefreshError(int errType, int code, String message) {
                        mListener.closeLoading();
                        mListener.onError(errType, code, message, null);
                    }

                    @Override
                    public void onInvalidQT(String messageHtml) {

                    }

                    @Override
                    public void onInvalidQT(int errType, int code, String message) {
                        mListener.closeLoading();
                        mListener.onError(errType, code, message, null);
                    }
                });
        refresh.refresh(uid, Q, T);
    }

    @Override
    public void onButtonClick(Dialog dialog, int index) {
        // The dialog is closed before either branch runs.
        closeErrorDialog();
        if (index == R.id.qihoo_accounts_dialog_ok) {
            // 修改密码
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.qihoo_accounts_webview_chpwd));
            bundle.putString("url",
                    "https://account.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1");
            bundle.putString("Q", mInfo.q);
            bundle.putString("T", mInfo.t);
            bundle.putString("qid", mInfo.qid);
            bundle.putBoolean("leak.pwd.from.login", true);
            mListener.toWebView(bundle, REQUEST_CHANGE_PWD);
        } else {
            // For a leaked password with the limit set, declining clears the saved last-login
            // platform and cancels the login; otherwise declining continues with the original
            // login result.
            if (isLeakPwd(mInfo) && mInfo.isLimitWhenLeak) {
                new LastLoginPlatformSaver(mContext).clearData();
                mListener.onCancel(mInfo);
            } else {
                mListener.showLoading();
                mListener.onSuccess(mInfo);
            }
        }
    }

}
