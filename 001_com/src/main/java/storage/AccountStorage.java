package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the account pages keep between sign-ins: how the user last signed in (a platform name
 * such as "SMS", "PhonePwd" or "default_360") and the account last typed.
 */
public class AccountStorage {
    private static final String PREFS = "qihoo_account_storage";
    private static final String KEY_LEAK_NOTIFIED = "leak_pwd_notified";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final String KEY_LAST_ACCOUNT = "last_account";

    private final SharedPreferences prefs;

    public AccountStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the user was told the password leaked. */
    public void markNotified() {
        prefs.edit().putBoolean(KEY_LEAK_NOTIFIED, true).apply();
    }

    public void saveLastLoginType(String type) {
        prefs.edit().putString(KEY_LAST_LOGIN_TYPE, type).apply();
    }

    /** The last sign-in's platform name, or "" before the first. */
    public String getLastLoginType() {
        return prefs.getString(KEY_LAST_LOGIN_TYPE, "");
    }

    public void saveLastAccount(String account) {
        prefs.edit().putString(KEY_LAST_ACCOUNT, account).apply();
    }

    public String getLastAccount() {
        return prefs.getString(KEY_LAST_ACCOUNT, "");
    }
}
