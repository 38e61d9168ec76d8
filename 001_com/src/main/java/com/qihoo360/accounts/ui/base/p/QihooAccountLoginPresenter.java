/*
 * Runs the account-and-password login page. onCreate loads saved accounts, leaves out names
 * containing '*', shows the last account when the previous login type was default_360, and
 * pre-fills or auto-submits from the bundle built by buildAutoLoginBundle. When a captcha is
 * needed, refreshCaptcha hands the typed account and password to the captcha view through
 * PwdCaptchaVerifyPresenter.buildSmsBundle. On a valid token, onTokenOk saves the account, records
 * the login type and notifies the view before the base class finishes.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import app.accounts.util.DialogUtils;
import storage.AccountStorage;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.ArrayList;

import store.AccountStore;

import views.LoginView;


public class QihooAccountLoginPresenter extends BasePasswordLoginPresenter<LoginView> {

    private AccountStore accountStore;

    /**
     * Keeps accounts whose name has no '*'; null input gives null, and an empty array gives an
     * empty array.
     */
    private QihooAccount[] filterVisibleAccounts(QihooAccount[] accounts) {
        if (accounts == null) { return null; }
        ArrayList<QihooAccount> visibles = new ArrayList<QihooAccount>();
        for (QihooAccount acnt : accounts) {
            if (!acnt.getAccountName().contains("*")) {
                visibles.add(acnt);
            }
        }
        return visibles.toArray(new QihooAccount[visibles.size()]);
    }

    /**
     * The keys match those read in onCreate; auto login runs only when the flag is set and both
     * account and pwd are non-empty.
     */
    public static Bundle buildAutoLoginBundle(String account, String pwd) {
        Bundle b = new Bundle();
        b.putString("_quc_subpage_auto_login_account", account);
        b.putString("_quc_subpage_auto_login_pwd", pwd);
        b.putBoolean("_quc_subpage_auto_login", true);
        return b;
    }

    @Override
    protected void refreshCaptcha() {
        // Passes the typed account as userName, so the captcha presenter uses it as the login name
        // and falls back to the default country.
        Bundle bundle = PwdCaptchaVerifyPresenter.buildSmsBundle(null, "", view.getAccount(), view.getPassword());
        bundle.putBoolean("qihoo_account_be_cover", false);
        bundle.putBoolean("qihoo_account_find_password_enter_enable", findPwdEnterEnable);
        bundle.putString("qihoo_accounts_account_find_pwd_first_way", findPwdFirstWay);
        view.showCaptchaView(bundle);
    }

    @Override
    public void onTokenOk(UserTokenInfo info) {
        // 保存历史帐号;
        if (accountStore != null && (!TextUtils.isEmpty(info.u))) {
            QihooAccount userInfo = new QihooAccount("noused", info.u, "noused",
                    "noused", false, null);
            accountStore.saveAccount(activity, userInfo);
        }
        new AccountStorage(activity).saveLastLoginType("default_360");
        if (view != null) {
            view.onLoginSuccess();
        }
        super.onTokenOk(info);
        new AccountStorage(activity).saveLastLoginType("default_360");
    }

    /**
     * 更新已存储的所有账号信息
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QHStatManager.getInstance().onPageStart("login_account_page");
        accountStore = new AccountStore();
        accountStore.setKey("YOUR_ACCOUNT_STORE_KEY");

        QihooAccount[] acnt = accountStore.getAccounts(activity);
        boolean showLastAccount = bundle.getBoolean("show_last_account");

        String lastLoginType = new AccountStorage(activity).getLastLoginType();

        if ("default_360".equals(lastLoginType)) {
            view.showLastLoggedAccount(showLastAccount);
        }
        // Filtering runs after the last-account check, so names containing '*' never reach the
        // saved-account list.
        acnt = filterVisibleAccounts(acnt);
        view.updateSavedAccounts(acnt);

        // An account alone fills the field and moves focus to the password; with a password as
        // well, the password is filled, and with the auto flag the login starts.
        try {
            String acc = bundle.getString("_quc_subpage_auto_login_account");
            String pwd = bundle.getString("_quc_subpage_auto_login_pwd");
            boolean auto = bundle.getBoolean("_quc_subpage_auto_login");

            if (!TextUtils.isEmpty(acc)) {
                view.setAccount(acc);
                view.focusPasswordView();
            }

            if (!TextUtils.isEmpty(acc) && !TextUtils.isEmpty(pwd)) {
                view.setPassword(pwd);
            }

            if (auto && !TextUtils.isEmpty(acc) && !TextUtils.isEmpty(pwd)) {
                doLogin();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Closes the base class's error dialog, then ends the page statistic started in onCreate.
        DialogUtils.dismissDialog(errorDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_account_page");
    }
}
