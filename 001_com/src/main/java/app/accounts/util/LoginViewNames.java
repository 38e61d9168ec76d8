package app.accounts.util;

import android.content.Context;

import storage.AccountStorage;

/**
 * The login page to open again, named after the way the user last signed in (AccountStorage's
 * last login type: "SMS", "PhonePwd", "default_360", "cm_login", "cu_login", "ct_login").
 */
public class LoginViewNames {

    private final String lastLoginType;

    public LoginViewNames(Context context) {
        lastLoginType = new AccountStorage(context).getLastLoginType();
    }

    public String getDefaultName() {
        return "qihoo_account_login_view";
    }

    /** The phone page last used: password or SMS code. */
    public String getPhoneName() {
        return "PhonePwd".equals(lastLoginType) ? "qihoo_account_phone_pwd_login_view" : "qihoo_account_sms_phone_login_view";
    }

    /** The one-tap page of the carrier last used. */
    public String getUmcName() {
        if ("ct_login".equals(lastLoginType)) {
            return "qihoo_account_umc_ct_login_view";
        }
        if ("cu_login".equals(lastLoginType)) {
            return "qihoo_account_umc_cu_login_view";
        }
        return "qihoo_account_umc_cm_login_view";
    }
}
