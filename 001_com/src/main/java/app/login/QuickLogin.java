package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.sweeper.qucutils.ILoginCallback;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;

import app.accountui.AccountLauncher;
import app.ui.AddAccountActivityChooser;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;

/**
 * The start's way into the account pages: the carriers' one-tap sign-in first, else the account
 * login page. The signed-in account reaches the app's ILoginCallback as a UserInfo.
 */
public class QuickLogin {

    /**
     * One-tap sign-in asks the phone's carrier for the number on the SIM; no carrier service
     * answers in this build, so with fallback set the caller's fallback (the login page) runs.
     */
    public static void startQuickLogin(boolean fallback, Activity activity, Runnable onFallback) {
        if (fallback && !activity.isFinishing()) {
            onFallback.run();
        }
    }

    public static void login(Activity activity, int requestCode, ILoginCallback callback) {
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_is_full_page", false);
        AccountLauncher.launchLogin(activity, args, new AccountListener(callback), requestCode);
    }

    /**
     * Hands the account pages' result on to the app's callback. Travels in the login intent, so it
     * is Serializable (through IAccountListener).
     */
    static class AccountListener implements IAccountListener {
        private static final long serialVersionUID = 1L;

        private final ILoginCallback callback;

        AccountListener(ILoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleLoginSuccess(Activity activity, UserTokenInfo info) {
            return callback.onSuccess(activity, toUserInfo(info));
        }

        @Override
        public boolean handleLoginError(int errorType, int errorCode, String errorMessage) {
            return callback.onError(errorType, errorCode, errorMessage);
        }

        @Override
        public boolean handleRegisterSuccess(Activity activity, UserTokenInfo info) {
            return callback.onSuccess(activity, toUserInfo(info));
        }

        @Override
        public boolean handleRegisterError(int errorType, int errorCode, String errorMessage) {
            return callback.onError(errorType, errorCode, errorMessage);
        }

        private static UserInfo toUserInfo(UserTokenInfo info) {
            UserInfo userInfo = new UserInfo();
            userInfo.qid = info.qid;
            userInfo.q = info.q;
            userInfo.t = info.t;
            userInfo.u = info.u;
            userInfo.mNickname = info.mNickname;
            userInfo.mUsername = info.mUsername;
            return userInfo;
        }
    }

    /**
     * Opens an account web page (binding a phone, the login history) signed in with the account's
     * qid and Q/T cookies; the page's result comes back to the fragment under requestCode.
     */
    public static void launchForResult(Fragment fragment, Bundle options, int requestCode, String title,
                                       String url, String qid, String q, String t) {
        Bundle args = WebViewPageHelper.generateBundle(title, url);
        if (options != null) {
            args.putAll(options);
        }
        args.putString("Q", q);
        args.putString("T", t);
        args.putString("qid", qid);
        args.putString("qihoo_account_first_page", "qihoo_account_web_view");
        Intent intent = new Intent(fragment.getContext(), AddAccountActivityChooser.getSsoActivityClass(
                options != null && options.getBoolean("qihoo_account_is_full_page", false)));
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }
}
